/*
 * Supplies ScreenshotRepository objects built from a Context taken from a provider. get() resolves
 * the Context on each call and delegates to newInstance, which is the one place the constructor is
 * invoked.
 */
package br.com.welvitor.monitoring.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenshotRepository_Factory implements Factory<ScreenshotRepository> {
  private final Provider<Context> contextProvider;

  public ScreenshotRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenshotRepository get() {
    return newInstance(contextProvider.get());
  }

  public static ScreenshotRepository_Factory create(Provider<Context> contextProvider) {
    return new ScreenshotRepository_Factory(contextProvider);
  }

  public static ScreenshotRepository newInstance(Context context) {
    return new ScreenshotRepository(context);
  }
}
