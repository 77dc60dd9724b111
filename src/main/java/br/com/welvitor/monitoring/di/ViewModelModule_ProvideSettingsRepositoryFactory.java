/*
 * Supplies a SettingsRepository backed by a SharedPreferences: get() resolves the preferences from
 * its provider and passes them to provideSettingsRepository, which delegates to
 * ViewModelModule.INSTANCE.
 */
package br.com.welvitor.monitoring.di;

import android.content.SharedPreferences;

import br.com.welvitor.monitoring.repository.SettingsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_ProvideSettingsRepositoryFactory implements Factory<SettingsRepository> {
  /**
   * The provider is typed only as SharedPreferences. The factory uses whichever preferences it
   * yields and cannot tell the main, notifications and settings sets apart.
   */
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ViewModelModule_ProvideSettingsRepositoryFactory(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SettingsRepository get() {
    return provideSettingsRepository(sharedPreferencesProvider.get());
  }

  public static ViewModelModule_ProvideSettingsRepositoryFactory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ViewModelModule_ProvideSettingsRepositoryFactory(sharedPreferencesProvider);
  }

  public static SettingsRepository provideSettingsRepository(SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideSettingsRepository(sharedPreferences));
  }
}
