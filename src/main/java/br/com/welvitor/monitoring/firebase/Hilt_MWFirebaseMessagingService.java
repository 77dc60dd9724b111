/*
 * Injects MWFirebaseMessagingService from the application's component in onCreate, ahead of the
 * superclass's onCreate; the flag is set before the injector runs, so repeated inject() calls do
 * nothing. The application context must be a GeneratedComponentManager, or the cast throws.
 */
package br.com.welvitor.monitoring.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of the @AndroidEntryPoint MWFirebaseMessagingService: injects it in onCreate, before the service's own
 * onCreate code runs.
 */
public abstract class Hilt_MWFirebaseMessagingService extends FirebaseMessagingService {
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
      ((MWFirebaseMessagingService_GeneratedInjector) component).injectMWFirebaseMessagingService(UnsafeCasts.<MWFirebaseMessagingService>unsafeCast(this));
    }
  }
}
