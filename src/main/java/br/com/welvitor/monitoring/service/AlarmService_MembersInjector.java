/*
 * Sets the settingsRepository field on an AlarmService from a SettingsRepository provider.
 * injectMembers resolves the provider and passes the value to the static setter, which other code
 * may also call directly.
 */
package br.com.welvitor.monitoring.service;

import br.com.welvitor.monitoring.repository.SettingsRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmService_MembersInjector implements MembersInjector<AlarmService> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  public AlarmService_MembersInjector(Provider<SettingsRepository> settingsRepositoryProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
  }

  public static MembersInjector<AlarmService> create(
      Provider<SettingsRepository> settingsRepositoryProvider) {
    return new AlarmService_MembersInjector(settingsRepositoryProvider);
  }

  @Override
  public void injectMembers(AlarmService instance) {
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
  }

  public static void injectSettingsRepository(AlarmService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }
}
