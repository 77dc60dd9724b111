/*
 * Supplies an UpdateRepository from a Context and an AppVersionApi. get() queries the Context
 * provider first and the AppVersionApi provider second, then passes both to
 * provideUpdateRepository. That method delegates to ViewModelModule.INSTANCE and throws a
 * NullPointerException on a null result. The AppVersionApi type is the one EventRepositoryModule
 * builds from a Retrofit.
 */
package br.com.welvitor.monitoring.di;

import android.content.Context;

import br.com.welvitor.monitoring.repository.UpdateRepository;
import br.com.welvitor.monitoring.retrofit.version.AppVersionApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ViewModelModule_ProvideUpdateRepositoryFactory implements Factory<UpdateRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<AppVersionApi> appVersionApiProvider;

  public ViewModelModule_ProvideUpdateRepositoryFactory(Provider<Context> contextProvider,
      Provider<AppVersionApi> appVersionApiProvider) {
    this.contextProvider = contextProvider;
    this.appVersionApiProvider = appVersionApiProvider;
  }

  @Override
  public UpdateRepository get() {
    return provideUpdateRepository(contextProvider.get(), appVersionApiProvider.get());
  }

  public static ViewModelModule_ProvideUpdateRepositoryFactory create(
      Provider<Context> contextProvider, Provider<AppVersionApi> appVersionApiProvider) {
    return new ViewModelModule_ProvideUpdateRepositoryFactory(contextProvider, appVersionApiProvider);
  }

  /**
   * Can be called directly with ready instances when the dependencies are already at hand,
   * bypassing the providers.
   */
  public static UpdateRepository provideUpdateRepository(Context context,
      AppVersionApi appVersionApi) {
    return Preconditions.checkNotNullFromProvides(ViewModelModule.INSTANCE.provideUpdateRepository(context, appVersionApi));
  }
}
