/*
 * Registers UpdateViewModel for injection in two parts: BindsModule puts it into a ViewModel map
 * keyed by its class name, and KeyModule adds that same name to a string set.
 */
package br.com.welvitor.monitoring.ui.event.update;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class UpdateViewModel_HiltModules {
  private UpdateViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("br.com.welvitor.monitoring.ui.event.update.UpdateViewModel")
    public abstract ViewModel binds(UpdateViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string must match BindsModule's map key exactly, or the set and map entries disagree.
      return "br.com.welvitor.monitoring.ui.event.update.UpdateViewModel";
    }
  }
}
