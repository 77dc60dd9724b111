/*
 * Provides the app's three SharedPreferences files under @Named qualifiers, so a consumer picks a
 * file by annotating its parameter with one of the constants below.
 */
package br.com.welvitor.monitoring.di

import android.content.Context
import android.content.SharedPreferences
import br.com.welvitor.lib.ui.activity.enableapp.EnableAppActivity
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named

@Module
@InstallIn(SingletonComponent::class)
object SharedPreferencesModule {

    /**
     * Each constant is a qualifier name, and for settings and notifications it is also the file
     * name on disk. Renaming one of those makes the app open a new, empty file.
     */
    const val MAIN_SHARED_PREFERENCES = "main"
    const val SETTINGS_SHARED_PREFERENCES = "settings"
    const val NOTIFICATIONS_SHARED_PREFERENCES = "notifications"

    @Provides
    @Named(MAIN_SHARED_PREFERENCES)
    fun provideMainSharedPreferences(
        @ApplicationContext
        context: Context
    ): SharedPreferences {
        // The main file is obtained through EnableAppActivity's helper rather than by a name given
        // here.
        return EnableAppActivity.getMainSharedPreferences(context)
    }

    @Provides
    @Named(SETTINGS_SHARED_PREFERENCES)
    fun provideSettingsSharedPreferences(
        @ApplicationContext
        context: Context
    ): SharedPreferences {
        return context.getSharedPreferences(SETTINGS_SHARED_PREFERENCES, Context.MODE_PRIVATE)
    }

    @Provides
    @Named(NOTIFICATIONS_SHARED_PREFERENCES)
    fun provideNotificationsSharedPreferences(
        @ApplicationContext
        context: Context
    ): SharedPreferences {
        return context.getSharedPreferences(NOTIFICATIONS_SHARED_PREFERENCES, Context.MODE_PRIVATE)
    }
}
