/*
 * Connects EventActivity to the application's component: the constructor registers a listener that
 * runs inject() once the context exists, and getDefaultViewModelProviderFactory wraps the parent's
 * factory so the component's registered view models are served first. component() casts the
 * application's component straight to the concrete component class, so the cast throws unless the
 * application builds that class.
 */
package br.com.welvitor.monitoring.ui.event;

import androidx.lifecycle.ViewModelProvider;

import br.com.welvitor.lib.ui.activity.ArchitectureActivity;
import br.com.welvitor.monitoring.application.DaggerMWApplication_HiltComponents_SingletonC;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of the @AndroidEntryPoint EventActivity: injects it as soon as its context is
 * available, before onCreate, and gives it the component's view model factory.
 */
public abstract class Hilt_EventActivity extends ArchitectureActivity {
  private boolean injected = false;

  public Hilt_EventActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(context -> inject());
  }

  private DaggerMWApplication_HiltComponents_SingletonC component() {
    return (DaggerMWApplication_HiltComponents_SingletonC) ((GeneratedComponentManager<?>) getApplicationContext()).generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so a second inject() does nothing.
      injected = true;
      ((EventActivity_GeneratedInjector) component()).injectEventActivity(UnsafeCasts.<EventActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return component().viewModelFactory(super.getDefaultViewModelProviderFactory());
  }
}
