/*
 * Supplies a GlideUrlBuilder that depends on a FirebaseTokenRepository and a BaseUrlRepository.
 * get() resolves both from the stored providers, the token repository first, and then calls
 * provideGlideUrlBuilder. That method asks GlideModule.INSTANCE for the builder and throws a
 * NullPointerException if it gets null.
 */
package br.com.welvitor.monitoring.di;

import br.com.welvitor.monitoring.glide.GlideUrlBuilder;
import br.com.welvitor.monitoring.repository.BaseUrlRepository;
import br.com.welvitor.monitoring.repository.FirebaseTokenRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GlideModule_ProvideGlideUrlBuilderFactory implements Factory<GlideUrlBuilder> {
  private final Provider<FirebaseTokenRepository> tokenRepositoryProvider;

  private final Provider<BaseUrlRepository> baseUrlRepositoryProvider;

  /**
   * The factory holds providers rather than the repositories themselves, so each get() asks them
   * again and the builder receives whatever instances they hand out at that moment.
   */
  public GlideModule_ProvideGlideUrlBuilderFactory(
      Provider<FirebaseTokenRepository> tokenRepositoryProvider,
      Provider<BaseUrlRepository> baseUrlRepositoryProvider) {
    this.tokenRepositoryProvider = tokenRepositoryProvider;
    this.baseUrlRepositoryProvider = baseUrlRepositoryProvider;
  }

  @Override
  public GlideUrlBuilder get() {
    return provideGlideUrlBuilder(tokenRepositoryProvider.get(), baseUrlRepositoryProvider.get());
  }

  public static GlideModule_ProvideGlideUrlBuilderFactory create(
      Provider<FirebaseTokenRepository> tokenRepositoryProvider,
      Provider<BaseUrlRepository> baseUrlRepositoryProvider) {
    return new GlideModule_ProvideGlideUrlBuilderFactory(tokenRepositoryProvider, baseUrlRepositoryProvider);
  }

  public static GlideUrlBuilder provideGlideUrlBuilder(
      FirebaseTokenRepository tokenRepository, BaseUrlRepository baseUrlRepository) {
    return Preconditions.checkNotNullFromProvides(GlideModule.INSTANCE.provideGlideUrlBuilder(tokenRepository, baseUrlRepository));
  }
}
