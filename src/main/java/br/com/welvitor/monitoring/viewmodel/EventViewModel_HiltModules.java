/*
 * Registers EventViewModel for injection: BindsModule puts it into a ViewModel map under its class
 * name, and KeyModule adds that name to a string set.
 */
package br.com.welvitor.monitoring.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EventViewModel_HiltModules {
  private EventViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("br.com.welvitor.monitoring.viewmodel.EventViewModel")
    public abstract ViewModel binds(EventViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string must match BindsModule's map key exactly, or the set and map entries disagree.
      return "br.com.welvitor.monitoring.viewmodel.EventViewModel";
    }
  }
}
