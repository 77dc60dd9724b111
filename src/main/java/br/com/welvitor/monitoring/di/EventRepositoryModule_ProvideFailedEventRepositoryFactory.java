/*
 * Supplies a FailedEventRepository built from a Context: get() fetches the Context from its
 * provider and passes it to provideFailedEventRepository, which delegates to
 * EventRepositoryModule.INSTANCE.
 */
package br.com.welvitor.monitoring.di;

import android.content.Context;

import br.com.welvitor.monitoring.repository.FailedEventRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class EventRepositoryModule_ProvideFailedEventRepositoryFactory implements Factory<FailedEventRepository> {
  private final Provider<Context> contextProvider;

  public EventRepositoryModule_ProvideFailedEventRepositoryFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public FailedEventRepository get() {
    return provideFailedEventRepository(contextProvider.get());
  }

  public static EventRepositoryModule_ProvideFailedEventRepositoryFactory create(
      Provider<Context> contextProvider) {
    return new EventRepositoryModule_ProvideFailedEventRepositoryFactory(contextProvider);
  }

  /**
   * The module's result is checked with Preconditions.checkNotNullFromProvides, so a null
   * repository surfaces as a NullPointerException here rather than later, where the repository is
   * used.
   */
  public static FailedEventRepository provideFailedEventRepository(Context context) {
    return Preconditions.checkNotNullFromProvides(EventRepositoryModule.INSTANCE.provideFailedEventRepository(context));
  }
}
