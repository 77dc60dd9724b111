/*
 * Supplies the SharedPreferences that SharedPreferencesModule names as main: get() takes a Context
 * from its provider and passes it to provideMainSharedPreferences, which delegates to
 * SharedPreferencesModule.INSTANCE.
 */
package br.com.welvitor.monitoring.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Three factories in this package produce SharedPreferences, so the type alone does not tell which
 * of the module's preference sets a consumer gets; this one routes to
 * provideMainSharedPreferences.
 */
public final class SharedPreferencesModule_ProvideMainSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public SharedPreferencesModule_ProvideMainSharedPreferencesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideMainSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesModule_ProvideMainSharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new SharedPreferencesModule_ProvideMainSharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideMainSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(SharedPreferencesModule.INSTANCE.provideMainSharedPreferences(context));
  }
}
