/*
 * Adapts EventRepositoryModule's provideEventService to a Dagger Factory: get() pulls a Retrofit
 * from its provider and passes it to the static provideEventService, which calls the module's
 * INSTANCE; create() only stores the provider.
 */
package br.com.welvitor.monitoring.di;

import br.com.welvitor.monitoring.retrofit.EventService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies EventService by handing a Retrofit instance to EventRepositoryModule. No result is
 * kept here, so each get() asks the module again.
 */
public final class EventRepositoryModule_ProvideEventServiceFactory implements Factory<EventService> {
  private final Provider<Retrofit> retrofitProvider;

  public EventRepositoryModule_ProvideEventServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public EventService get() {
    return provideEventService(retrofitProvider.get());
  }

  public static EventRepositoryModule_ProvideEventServiceFactory create(Provider<Retrofit> retrofitProvider) {
    return new EventRepositoryModule_ProvideEventServiceFactory(retrofitProvider);
  }

  public static EventService provideEventService(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module returns null, so a null fails here at
    // provision rather than inside whatever received the service.
    return Preconditions.checkNotNullFromProvides(EventRepositoryModule.INSTANCE.provideEventService(retrofit));
  }
}
