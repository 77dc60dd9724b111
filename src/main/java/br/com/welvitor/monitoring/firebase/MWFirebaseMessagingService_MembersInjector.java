/*
 * Fills three fields of an MWFirebaseMessagingService instance from providers: the settings
 * repository, the event repository and the SharedPreferences bound under the name "main".
 * injectMembers asks each provider for a value and hands it to a matching static setter, so the
 * fields are assigned in this order: settings, events, then preferences. Because the setters are
 * static, other code can assign a single field without building an injector.
 */
package br.com.welvitor.monitoring.firebase;

import android.content.SharedPreferences;

import br.com.welvitor.monitoring.repository.EventRepository;
import br.com.welvitor.monitoring.repository.SettingsRepository;

import dagger.MembersInjector;

import javax.inject.Named;
import javax.inject.Provider;

public final class MWFirebaseMessagingService_MembersInjector implements MembersInjector<MWFirebaseMessagingService> {
  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  /**
   * The type alone does not tell SharedPreferences bindings apart, so this provider must be the
   * one qualified as "main", as marked on its setter below.
   */
  private final Provider<SharedPreferences> mainSharedPreferencesProvider;

  public MWFirebaseMessagingService_MembersInjector(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<SharedPreferences> mainSharedPreferencesProvider) {
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.eventRepositoryProvider = eventRepositoryProvider;
    this.mainSharedPreferencesProvider = mainSharedPreferencesProvider;
  }

  public static MembersInjector<MWFirebaseMessagingService> create(
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<SharedPreferences> mainSharedPreferencesProvider) {
    return new MWFirebaseMessagingService_MembersInjector(settingsRepositoryProvider, eventRepositoryProvider, mainSharedPreferencesProvider);
  }

  @Override
  public void injectMembers(MWFirebaseMessagingService instance) {
    injectSettingsRepository(instance, settingsRepositoryProvider.get());
    injectEventRepository(instance, eventRepositoryProvider.get());
    injectMainSharedPreferences(instance, mainSharedPreferencesProvider.get());
  }

  public static void injectSettingsRepository(MWFirebaseMessagingService instance,
      SettingsRepository settingsRepository) {
    instance.settingsRepository = settingsRepository;
  }

  public static void injectEventRepository(MWFirebaseMessagingService instance,
      EventRepository eventRepository) {
    instance.eventRepository = eventRepository;
  }

  @Named("main")
  public static void injectMainSharedPreferences(MWFirebaseMessagingService instance,
      SharedPreferences mainSharedPreferences) {
    instance.mainSharedPreferences = mainSharedPreferences;
  }
}
