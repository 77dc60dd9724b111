package br.com.welvitor.monitoring.service;

import android.app.Service;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of the @AndroidEntryPoint AlarmService: injects it in onCreate, before the service's own
 * onCreate code runs.
 */
public abstract class Hilt_AlarmService extends Service {
  private boolean injected = false;

  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      Object component = ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
      ((AlarmService_GeneratedInjector) component).injectAlarmService(UnsafeCasts.<AlarmService>unsafeCast(this));
    }
  }
}
