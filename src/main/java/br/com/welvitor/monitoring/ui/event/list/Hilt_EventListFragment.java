/*
 * Runs the component's injector for EventListFragment on attach, reaching the component through
 * the host's application context after super.onAttach. That injector sets no members, so the call
 * changes nothing on the fragment; the flag limits it to the first attach. The constructors pass
 * through to Fragment, the second with a layout.
 */
package br.com.welvitor.monitoring.ui.event.list;

import android.content.Context;

import androidx.annotation.ContentView;
import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Superclass of the @AndroidEntryPoint EventListFragment: injects it when it is attached.
 */
public abstract class Hilt_EventListFragment extends Fragment {
  private boolean injected = false;

  public Hilt_EventListFragment() {
    super();
  }

  @ContentView
  public Hilt_EventListFragment(@LayoutRes int contentLayoutId) {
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
      ((EventListFragment_GeneratedInjector) component).injectEventListFragment(UnsafeCasts.<EventListFragment>unsafeCast(this));
    }
  }
}
