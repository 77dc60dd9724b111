/*
 * Supplies UpdateViewModel to the component's view model map: get() pulls a repository and a
 * context from their providers and passes them to newInstance, which calls the constructor. The
 * component wires the context provider to the application, so the view model holds the application
 * rather than an activity. No instance is cached here.
 */
package br.com.welvitor.monitoring.ui.event.update;

import android.content.Context;

import br.com.welvitor.monitoring.repository.UpdateRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new UpdateViewModel on every get(); the view model store keeps the one in use.
 */
public final class UpdateViewModel_Factory implements Factory<UpdateViewModel> {
  private final Provider<UpdateRepository> repositoryProvider;

  private final Provider<Context> contextProvider;

  public UpdateViewModel_Factory(Provider<UpdateRepository> repositoryProvider,
      Provider<Context> contextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateViewModel get() {
    return newInstance(repositoryProvider.get(), contextProvider.get());
  }

  public static UpdateViewModel_Factory create(Provider<UpdateRepository> repositoryProvider,
      Provider<Context> contextProvider) {
    return new UpdateViewModel_Factory(repositoryProvider, contextProvider);
  }

  public static UpdateViewModel newInstance(UpdateRepository repository, Context context) {
    return new UpdateViewModel(repository, context);
  }
}
