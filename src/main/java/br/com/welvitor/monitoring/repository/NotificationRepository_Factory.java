/*
 * Creates NotificationRepository objects from one SharedPreferences provider, which is resolved
 * inside get() and handed to newInstance. create only stores the provider, so no preferences are
 * read when the factory is built.
 */
package br.com.welvitor.monitoring.repository;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationRepository_Factory implements Factory<NotificationRepository> {
  /**
   * The type does not tell SharedPreferences bindings apart, so the binding passed to create
   * decides which store the repository uses.
   */
  private final Provider<SharedPreferences> notificationSharedPreferencesProvider;

  public NotificationRepository_Factory(
      Provider<SharedPreferences> notificationSharedPreferencesProvider) {
    this.notificationSharedPreferencesProvider = notificationSharedPreferencesProvider;
  }

  @Override
  public NotificationRepository get() {
    return newInstance(notificationSharedPreferencesProvider.get());
  }

  public static NotificationRepository_Factory create(
      Provider<SharedPreferences> notificationSharedPreferencesProvider) {
    return new NotificationRepository_Factory(notificationSharedPreferencesProvider);
  }

  public static NotificationRepository newInstance(
      SharedPreferences notificationSharedPreferences) {
    return new NotificationRepository(notificationSharedPreferences);
  }
}
