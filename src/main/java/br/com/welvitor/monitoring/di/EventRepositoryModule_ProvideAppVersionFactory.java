/*
 * Supplies an AppVersionApi to the dependency graph: get() resolves a Retrofit from its provider
 * and hands it to the static provideAppVersion, which asks EventRepositoryModule.INSTANCE to build
 * the API and rejects a null result.
 */
package br.com.welvitor.monitoring.di;

import br.com.welvitor.monitoring.retrofit.version.AppVersionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class EventRepositoryModule_ProvideAppVersionFactory implements Factory<AppVersionApi> {
  private final Provider<Retrofit> retrofitProvider;

  public EventRepositoryModule_ProvideAppVersionFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppVersionApi get() {
    // No instance is kept here, so each call builds a new AppVersionApi from whatever Retrofit the
    // provider yields at that moment.
    return provideAppVersion(retrofitProvider.get());
  }

  public static EventRepositoryModule_ProvideAppVersionFactory create(Provider<Retrofit> retrofitProvider) {
    return new EventRepositoryModule_ProvideAppVersionFactory(retrofitProvider);
  }

  public static AppVersionApi provideAppVersion(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(EventRepositoryModule.INSTANCE.provideAppVersion(retrofit));
  }
}
