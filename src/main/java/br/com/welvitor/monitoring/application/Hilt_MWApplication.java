package br.com.welvitor.monitoring.application;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Superclass of the @HiltAndroidApp application: holds the application's component, which every
 * Hilt_ entry point asks for its injector. The component is created when first asked for.
 */
public abstract class Hilt_MWApplication extends Application implements GeneratedComponentManagerHolder {
  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(() -> new DaggerMWApplication_HiltComponents_SingletonC(Hilt_MWApplication.this));

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * The application itself has no injected members; creating the component here makes it ready
   * before any other entry point runs.
   */
  @Override
  public void onCreate() {
    generatedComponent();
    super.onCreate();
  }
}
