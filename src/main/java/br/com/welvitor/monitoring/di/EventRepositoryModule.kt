/*
 * Hilt module in the singleton component that builds the Retrofit API interfaces and the
 * event-related repositories from the injected Retrofit and application context. No provider is
 * scoped, so Dagger calls it again for each injection and each consumer receives its own instance.
 */
package br.com.welvitor.monitoring.di

import android.content.Context
import br.com.welvitor.monitoring.repository.BaseUrlRepository
import br.com.welvitor.monitoring.repository.EventRepository
import br.com.welvitor.monitoring.repository.FailedEventRepository
import br.com.welvitor.monitoring.repository.NotificationRepository
import br.com.welvitor.monitoring.retrofit.EventService
import br.com.welvitor.monitoring.retrofit.version.AppVersionApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import retrofit2.Retrofit

@Module
@InstallIn(SingletonComponent::class)
object EventRepositoryModule {

    @Provides
    fun provideEventService(retrofit: Retrofit): EventService {
        // Built from the shared Retrofit, so its calls use that base URL and OkHttp client.
        return retrofit.create(EventService::class.java)
    }

    @Provides
    fun provideAppVersion(retrofit: Retrofit): AppVersionApi {
        return retrofit.create(AppVersionApi::class.java)
    }

    @Provides
    fun provideFailedEventRepository(@ApplicationContext context: Context): FailedEventRepository {
        return FailedEventRepository(context)
    }

    @Provides
    fun provideEventRepository(
        @ApplicationContext context: Context,
        baseUrlRepository: BaseUrlRepository,
        notificationRepository: NotificationRepository,
        failedEventRepository: FailedEventRepository,
        eventService: EventService
    ): EventRepository {
        // The FailedEventRepository passed in here is a fresh one from
        // provideFailedEventRepository and is not shared with other places that inject it.
        return EventRepository(
            context,
            baseUrlRepository,
            notificationRepository,
            failedEventRepository,
            eventService
        )
    }
}
