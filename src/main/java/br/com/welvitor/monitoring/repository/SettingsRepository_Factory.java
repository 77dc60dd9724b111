/*
 * Builds SettingsRepository objects from a SharedPreferences provider. create stores the provider,
 * and get() resolves it and passes the preferences to newInstance. newInstance calls the
 * constructor directly, so it can build a repository without any provider.
 */
package br.com.welvitor.monitoring.repository;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public SettingsRepository_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SettingsRepository get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static SettingsRepository_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new SettingsRepository_Factory(sharedPreferencesProvider);
  }

  public static SettingsRepository newInstance(SharedPreferences sharedPreferences) {
    return new SettingsRepository(sharedPreferences);
  }
}
