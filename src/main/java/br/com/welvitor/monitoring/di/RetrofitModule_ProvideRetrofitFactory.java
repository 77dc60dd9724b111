/*
 * Supplies the Retrofit instance from a BaseUrlRepository and an OkHttpClient. get() resolves the
 * repository and then the client from their providers and passes both to provideRetrofit, which
 * delegates to RetrofitModule.INSTANCE. A Retrofit is the input that the AppVersionApi and
 * ConfigurationService factories in this package take.
 */
package br.com.welvitor.monitoring.di;

import br.com.welvitor.monitoring.repository.BaseUrlRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<BaseUrlRepository> baseUrlRepositoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RetrofitModule_ProvideRetrofitFactory(
      Provider<BaseUrlRepository> baseUrlRepositoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.baseUrlRepositoryProvider = baseUrlRepositoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(baseUrlRepositoryProvider.get(), okHttpClientProvider.get());
  }

  public static RetrofitModule_ProvideRetrofitFactory create(
      Provider<BaseUrlRepository> baseUrlRepositoryProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RetrofitModule_ProvideRetrofitFactory(baseUrlRepositoryProvider, okHttpClientProvider);
  }

  public static Retrofit provideRetrofit(BaseUrlRepository baseUrlRepository,
      OkHttpClient okHttpClient) {
    // Throws a NullPointerException when the module returns null, so callers of get() never
    // receive a null Retrofit.
    return Preconditions.checkNotNullFromProvides(RetrofitModule.INSTANCE.provideRetrofit(baseUrlRepository, okHttpClient));
  }
}
