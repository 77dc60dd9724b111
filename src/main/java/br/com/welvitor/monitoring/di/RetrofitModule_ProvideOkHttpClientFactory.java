/*
 * Supplies the OkHttpClient: the static provideOkHttpClient passes a RequestInterceptor, fetched
 * from its provider, to RetrofitModule.INSTANCE.provideOkHttpClient.
 */
package br.com.welvitor.monitoring.di;

import br.com.welvitor.monitoring.retrofit.RequestInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class RetrofitModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<RequestInterceptor> requestInterceptorProvider;

  public RetrofitModule_ProvideOkHttpClientFactory(
      Provider<RequestInterceptor> requestInterceptorProvider) {
    this.requestInterceptorProvider = requestInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each call resolves the interceptor and asks the module again. This factory caches no client,
    // so two calls to get() invoke the module twice.
    return provideOkHttpClient(requestInterceptorProvider.get());
  }

  public static RetrofitModule_ProvideOkHttpClientFactory create(
      Provider<RequestInterceptor> requestInterceptorProvider) {
    return new RetrofitModule_ProvideOkHttpClientFactory(requestInterceptorProvider);
  }

  /**
   * A null returned by the module is turned into a NullPointerException by
   * checkNotNullFromProvides.
   */
  public static OkHttpClient provideOkHttpClient(RequestInterceptor requestInterceptor) {
    return Preconditions.checkNotNullFromProvides(RetrofitModule.INSTANCE.provideOkHttpClient(requestInterceptor));
  }
}
