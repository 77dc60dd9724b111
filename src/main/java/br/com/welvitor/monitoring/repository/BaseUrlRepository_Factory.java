/*
 * Builds BaseUrlRepository objects from a Context and a SharedPreferences supplied by providers.
 * get() pulls both values when it is called and passes them to newInstance, which holds this
 * factory's single constructor call. A change to the constructor's parameters has to be mirrored
 * here. create only wraps the providers, so nothing is resolved until get() runs.
 */
package br.com.welvitor.monitoring.repository;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseUrlRepository_Factory implements Factory<BaseUrlRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public BaseUrlRepository_Factory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public BaseUrlRepository get() {
    return newInstance(contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static BaseUrlRepository_Factory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BaseUrlRepository_Factory(contextProvider, sharedPreferencesProvider);
  }

  public static BaseUrlRepository newInstance(Context context, SharedPreferences sharedPreferences) {
    return new BaseUrlRepository(context, sharedPreferences);
  }
}
