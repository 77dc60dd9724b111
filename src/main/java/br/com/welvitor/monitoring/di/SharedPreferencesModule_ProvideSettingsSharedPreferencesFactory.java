/*
 * Supplies the settings SharedPreferences: get() resolves a Context and forwards it through
 * provideSettingsSharedPreferences to SharedPreferencesModule.INSTANCE, rejecting a null result.
 */
package br.com.welvitor.monitoring.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Only the target module method sets this factory apart from the main and notifications ones.
 * Changing which preferences it returns is done in SharedPreferencesModule, not here.
 */
public final class SharedPreferencesModule_ProvideSettingsSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public SharedPreferencesModule_ProvideSettingsSharedPreferencesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideSettingsSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesModule_ProvideSettingsSharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new SharedPreferencesModule_ProvideSettingsSharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideSettingsSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(SharedPreferencesModule.INSTANCE.provideSettingsSharedPreferences(context));
  }
}
