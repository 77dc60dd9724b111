/*
 * Provides a GlideUrlBuilder with the token repository and the base URL. The base URL is read
 * once, when this provider runs, and is passed to the builder as a value.
 */
package br.com.welvitor.monitoring.di

import br.com.welvitor.monitoring.glide.GlideUrlBuilder
import br.com.welvitor.monitoring.repository.BaseUrlRepository
import br.com.welvitor.monitoring.repository.FirebaseTokenRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object GlideModule {

    @Provides
    fun provideGlideUrlBuilder(
        tokenRepository: FirebaseTokenRepository,
        baseUrlRepository: BaseUrlRepository
    ): GlideUrlBuilder {
        return GlideUrlBuilder(tokenRepository, baseUrlRepository.getBaseUrl())
    }
}
