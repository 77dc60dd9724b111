/*
 * Builds the HTTP stack: one OkHttpClient that runs RequestInterceptor on every call, and a
 * Retrofit on top of it that parses JSON with Gson.
 */
package br.com.welvitor.monitoring.di

import br.com.welvitor.monitoring.repository.BaseUrlRepository
import br.com.welvitor.monitoring.retrofit.RequestInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

@Module
@InstallIn(SingletonComponent::class)
object RetrofitModule {

    @Provides
    fun provideOkHttpClient(
        requestInterceptor: RequestInterceptor
    ): OkHttpClient {
        // A call fails after 15 s without a connection, or after 30 s without data while reading.
        return OkHttpClient.Builder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(requestInterceptor)
            .build()
    }

    @Provides
    fun provideRetrofit(
        baseUrlRepository: BaseUrlRepository,
        okHttpClient: OkHttpClient
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrlRepository.getBaseUrl())
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
