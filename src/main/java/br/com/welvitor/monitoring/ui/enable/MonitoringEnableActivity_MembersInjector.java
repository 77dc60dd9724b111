/*
 * Sets the settingsRepository field on a MonitoringEnableActivity from a SettingsRepository
 * provider. injectMembers resolves the provider and hands the result to the static setter. That
 * setter assigns the field directly and can also be called on its own.
 */
package br.com.welvitor.monitoring.ui.enable;

import br.com.welvitor.monitoring.repository.SettingsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MonitoringEnableActivity_MembersInjector implements MembersInjector<MonitoringEnableActivity> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public MonitoringEnableActivity_MembersInjector(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static MembersInjector<MonitoringEnableActivity> create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new MonitoringEnableActivity_MembersInjector(settingsRepositoryProvider);
  }

  @Override
  public void injectMembers(MonitoringEnableActivity instance) {
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
  }

  public static void injectSettingsRepository(MonitoringEnableActivity instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
