/*
 * Creates RequestInterceptor objects, each given a FirebaseTokenRepository taken from a provider.
 * get() resolves the repository and delegates to newInstance, which makes the constructor call.
 * create only stores the provider.
 */
package br.com.welvitor.monitoring.retrofit;

import br.com.welvitor.monitoring.repository.FirebaseTokenRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestInterceptor_Factory implements Factory<RequestInterceptor> {
  private final Provider<FirebaseTokenRepository> tokenRepositoryProvider;

  public RequestInterceptor_Factory(Provider<FirebaseTokenRepository> tokenRepositoryProvider) {
    this.tokenRepositoryProvider = tokenRepositoryProvider;
  }

  @Override
  public RequestInterceptor get() {
    return newInstance(tokenRepositoryProvider.get());
  }

  public static RequestInterceptor_Factory create(
      Provider<FirebaseTokenRepository> tokenRepositoryProvider) {
    return new RequestInterceptor_Factory(tokenRepositoryProvider);
  }

  public static RequestInterceptor newInstance(FirebaseTokenRepository tokenRepository) {
    return new RequestInterceptor(tokenRepository);
  }
}
