/*
 * Injects EventDetailsFragment from the component reached through requireContext's application
 * context, which after super.onAttach is the host's. The flag keeps a fragment that is detached
 * and attached again from being injected a second time. The two constructors only pass through to
 * Fragment, the second with a layout to inflate.
 */
package br.com.welvitor.monitoring.ui.event.details;

import android.content.Context;

import androidx.annotation.ContentView;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of the @AndroidEntryPoint EventDetailsFragment: injects it when it is attached.
 */
public abstract class Hilt_EventDetailsFragment extends Fragment {
  private boolean injected = false;

  public Hilt_EventDetailsFragment() {
    super();
  }

  @ContentView
  public Hilt_EventDetailsFragment(@LayoutRes int contentLayoutId) {
    super(contentLayoutId);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    inject();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      Object component = ((GeneratedComponentManager<?>) requireContext().getApplicationContext()).generatedComponent();
      ((EventDetailsFragment_GeneratedInjector) component).injectEventDetailsFragment(UnsafeCasts.<EventDetailsFragment>unsafeCast(this));
    }
  }
}
