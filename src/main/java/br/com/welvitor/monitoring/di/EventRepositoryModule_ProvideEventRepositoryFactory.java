/*
 * Supplies an EventRepository built from five dependencies: a Context, a BaseUrlRepository, a
 * NotificationRepository, a FailedEventRepository and an EventService. get() pulls one value from
 * each stored provider and passes them to the static provideEventRepository. That method delegates
 * to EventRepositoryModule.INSTANCE and fails with a NullPointerException if the module returns
 * null. Callers that already hold the dependencies can call the static method directly and skip
 * the providers.
 */
package br.com.welvitor.monitoring.di;

import android.content.Context;

import br.com.welvitor.monitoring.repository.BaseUrlRepository;
import br.com.welvitor.monitoring.repository.EventRepository;
import br.com.welvitor.monitoring.repository.FailedEventRepository;
import br.com.welvitor.monitoring.repository.NotificationRepository;
import br.com.welvitor.monitoring.retrofit.EventService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventRepositoryModule_ProvideEventRepositoryFactory implements Factory<EventRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<BaseUrlRepository> baseUrlRepositoryProvider;

  private final Provider<NotificationRepository> notificationRepositoryProvider;

  private final Provider<FailedEventRepository> failedEventRepositoryProvider;

  private final Provider<EventService> eventServiceProvider;

  /**
   * The constructor only stores the providers and queries none of them until get() runs, so a
   * dependency that cannot yet be produced does not make construction fail.
   */
  public EventRepositoryModule_ProvideEventRepositoryFactory(
      Provider<Context> contextProvider, Provider<BaseUrlRepository> baseUrlRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<FailedEventRepository> failedEventRepositoryProvider,
      Provider<EventService> eventServiceProvider) {
    this.contextProvider = contextProvider;
    this.baseUrlRepositoryProvider = baseUrlRepositoryProvider;
    this.notificationRepositoryProvider = notificationRepositoryProvider;
    this.failedEventRepositoryProvider = failedEventRepositoryProvider;
    this.eventServiceProvider = eventServiceProvider;
  }

  @Override
  public EventRepository get() {
    // Java evaluates the arguments left to right, so the providers are queried in the order
    // context, base URL, notification, failed event, event service. If one provider throws, the
    // later ones are never asked and no repository is built.
    return provideEventRepository(contextProvider.get(), baseUrlRepositoryProvider.get(), notificationRepositoryProvider.get(), failedEventRepositoryProvider.get(), eventServiceProvider.get());
  }

  public static EventRepositoryModule_ProvideEventRepositoryFactory create(
      Provider<Context> contextProvider, Provider<BaseUrlRepository> baseUrlRepositoryProvider,
      Provider<NotificationRepository> notificationRepositoryProvider,
      Provider<FailedEventRepository> failedEventRepositoryProvider,
      Provider<EventService> eventServiceProvider) {
    return new EventRepositoryModule_ProvideEventRepositoryFactory(contextProvider, baseUrlRepositoryProvider, notificationRepositoryProvider, failedEventRepositoryProvider, eventServiceProvider);
  }

  public static EventRepository provideEventRepository(Context context,
      BaseUrlRepository baseUrlRepository, NotificationRepository notificationRepository,
      FailedEventRepository failedEventRepository, EventService eventService) {
    return Preconditions.checkNotNullFromProvides(EventRepositoryModule.INSTANCE.provideEventRepository(context, baseUrlRepository, notificationRepository, failedEventRepository, eventService));
  }
}
