/*
 * Hilt module that supplies the settings, configuration and update repositories, together with the
 * Retrofit ConfigurationService they need. AppVersionApi is not built here; it comes from
 * EventRepositoryModule. As in the other modules, the providers are unscoped, so each injection
 * gets a new repository.
 */
package br.com.welvitor.monitoring.di

import android.content.Context
import android.content.SharedPreferences
import br.com.welvitor.monitoring.repository.ConfigurationRepository
import br.com.welvitor.monitoring.repository.SettingsRepository
import br.com.welvitor.monitoring.repository.UpdateRepository
import br.com.welvitor.monitoring.retrofit.ConfigurationService
import br.com.welvitor.monitoring.retrofit.version.AppVersionApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object ViewModelModule {

    /**
     * The parameter must carry the settings qualifier; without it, no SharedPreferences binding
     * matches and the graph does not compile.
     */
    @Provides
    fun provideSettingsRepository(
        @Named(SharedPreferencesModule.SETTINGS_SHARED_PREFERENCES)
        sharedPreferences: SharedPreferences
    ): SettingsRepository {
        return SettingsRepository(sharedPreferences)
    }

    @Provides
    fun provideConfigurationService(retrofit: Retrofit): ConfigurationService {
        // Built from the same Retrofit as the event services, so configuration calls share its
        // base URL and interceptor.
        return retrofit.create(ConfigurationService::class.java)
    }

    @Provides
    fun provideConfigurationRepository(
        configurationService: ConfigurationService
    ): ConfigurationRepository {
        return ConfigurationRepository(configurationService)
    }

    @Provides
    fun provideUpdateRepository(
        @ApplicationContext
        context: Context,
        appVersionApi: AppVersionApi
    ): UpdateRepository {
        return UpdateRepository(context, appVersionApi)
    }
}
