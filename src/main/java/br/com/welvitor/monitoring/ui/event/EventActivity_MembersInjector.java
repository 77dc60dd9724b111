/*
 * Fills an EventActivity's base-URL and token repository fields from two providers. The
 * constructor or create stores the providers, then injectMembers pulls one value from each and
 * hands it to the matching static setter. Each setter writes the field directly, so those fields
 * must stay visible within this package.
 */
package br.com.welvitor.monitoring.ui.event;

import br.com.welvitor.monitoring.repository.BaseUrlRepository;
import br.com.welvitor.monitoring.repository.FirebaseTokenRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EventActivity_MembersInjector implements MembersInjector<EventActivity> {
  private final Provider<BaseUrlRepository> baseUrlRepositoryProvider;

  private final Provider<FirebaseTokenRepository> tokenRepositoryProvider;

  public EventActivity_MembersInjector(Provider<BaseUrlRepository> baseUrlRepositoryProvider,
      Provider<FirebaseTokenRepository> tokenRepositoryProvider) {
    this.baseUrlRepositoryProvider = baseUrlRepositoryProvider;
    this.tokenRepositoryProvider = tokenRepositoryProvider;
  }

  public static MembersInjector<EventActivity> create(
      Provider<BaseUrlRepository> baseUrlRepositoryProvider,
      Provider<FirebaseTokenRepository> tokenRepositoryProvider) {
    return new EventActivity_MembersInjector(baseUrlRepositoryProvider, tokenRepositoryProvider);
  }

  @Override
  public void injectMembers(EventActivity instance) {
    // Each call asks its provider for a value again; whether that is a new object or a shared one
    // depends on how the provider is scoped.
    injectBaseUrlRepository(instance, baseUrlRepositoryProvider.get());
    injectTokenRepository(instance, tokenRepositoryProvider.get());
  }

  public static void injectBaseUrlRepository(EventActivity instance,
      BaseUrlRepository baseUrlRepository) {
    // This setter can also be called alone to set one field without going through the providers.
    instance.baseUrlRepository = baseUrlRepository;
  }

  public static void injectTokenRepository(EventActivity instance,
      FirebaseTokenRepository tokenRepository) {
    instance.tokenRepository = tokenRepository;
  }
}
