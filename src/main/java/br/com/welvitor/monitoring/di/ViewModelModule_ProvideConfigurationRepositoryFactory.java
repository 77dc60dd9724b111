/*
 * Supplies a ConfigurationRepository built on a ConfigurationService. get() resolves the service
 * from its provider and passes it to provideConfigurationRepository. That method delegates to
 * ViewModelModule.INSTANCE and throws a NullPointerException on a null result. ViewModelModule
 * also has provideConfigurationService, which builds that same service type from a Retrofit.
 */
package br.com.welvitor.monitoring.di;

import br.com.welvitor.monitoring.repository.ConfigurationRepository;
import br.com.welvitor.monitoring.retrofit.ConfigurationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_ProvideConfigurationRepositoryFactory implements Factory<ConfigurationRepository> {
  private final Provider<ConfigurationService> configurationServiceProvider;

  public ViewModelModule_ProvideConfigurationRepositoryFactory(
      Provider<ConfigurationService> configurationServiceProvider) {
    this.configurationServiceProvider = configurationServiceProvider;
  }

  @Override
  public ConfigurationRepository get() {
    return provideConfigurationRepository(configurationServiceProvider.get());
  }

  public static ViewModelModule_ProvideConfigurationRepositoryFactory create(
      Provider<ConfigurationService> configurationServiceProvider) {
    return new ViewModelModule_ProvideConfigurationRepositoryFactory(configurationServiceProvider);
  }

  public static ConfigurationRepository provideConfigurationRepository(
      ConfigurationService configurationService) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideConfigurationRepository(configurationService));
  }
}
