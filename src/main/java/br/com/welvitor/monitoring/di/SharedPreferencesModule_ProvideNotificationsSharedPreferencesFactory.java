/*
 * Supplies the notifications SharedPreferences: get() fetches a Context from its provider and
 * passes it to provideNotificationsSharedPreferences, which calls
 * SharedPreferencesModule.INSTANCE.
 */
package br.com.welvitor.monitoring.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesModule_ProvideNotificationsSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public SharedPreferencesModule_ProvideNotificationsSharedPreferencesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The module method is called on every get(), and whether the same preferences object comes
    // back each time depends on the module's implementation.
    return provideNotificationsSharedPreferences(contextProvider.get());
  }

  public static SharedPreferencesModule_ProvideNotificationsSharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new SharedPreferencesModule_ProvideNotificationsSharedPreferencesFactory(contextProvider);
  }

  /**
   * A null result becomes a NullPointerException through checkNotNullFromProvides.
   */
  public static SharedPreferences provideNotificationsSharedPreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(SharedPreferencesModule.INSTANCE.provideNotificationsSharedPreferences(context));
  }
}
