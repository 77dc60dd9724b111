/*
 * Produces FirebaseTokenRepository objects from a SharedPreferences provider. get() reads the
 * provider on each call and forwards the value to newInstance. create only wraps the provider, so
 * nothing is built until get() runs.
 */
package br.com.welvitor.monitoring.repository;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FirebaseTokenRepository_Factory implements Factory<FirebaseTokenRepository> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public FirebaseTokenRepository_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public FirebaseTokenRepository get() {
    return newInstance(sharedPreferencesProvider.get());
  }

  public static FirebaseTokenRepository_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new FirebaseTokenRepository_Factory(sharedPreferencesProvider);
  }

  public static FirebaseTokenRepository newInstance(SharedPreferences sharedPreferences) {
    return new FirebaseTokenRepository(sharedPreferences);
  }
}
