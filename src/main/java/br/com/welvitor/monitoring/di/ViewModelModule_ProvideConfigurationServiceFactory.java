/*
 * Supplies a ConfigurationService from a Retrofit: get() resolves the Retrofit from its provider
 * and passes it to provideConfigurationService, which delegates to ViewModelModule.INSTANCE and
 * rejects null.
 */
package br.com.welvitor.monitoring.di;

import br.com.welvitor.monitoring.retrofit.ConfigurationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ViewModelModule_ProvideConfigurationServiceFactory implements Factory<ConfigurationService> {
  private final Provider<Retrofit> retrofitProvider;

  /**
   * Only the provider is stored, so the Retrofit is obtained at each get() rather than fixed when
   * the factory is created.
   */
  public ViewModelModule_ProvideConfigurationServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ConfigurationService get() {
    return provideConfigurationService(retrofitProvider.get());
  }

  public static ViewModelModule_ProvideConfigurationServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ViewModelModule_ProvideConfigurationServiceFactory(retrofitProvider);
  }

  public static ConfigurationService provideConfigurationService(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideConfigurationService(retrofit));
  }
}
