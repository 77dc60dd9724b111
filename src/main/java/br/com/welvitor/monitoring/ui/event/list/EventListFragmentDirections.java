/*
 * Builds navigation actions from the event list to the settings and event details screens. Each
 * action carries only its action id and no arguments.
 */
package br.com.welvitor.monitoring.ui.event.list;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import br.com.welvitor.monitoring.R;

public class EventListFragmentDirections {
  private EventListFragmentDirections() {
  }

  public static NavDirections toSettingsFragment() {
    return new ActionOnlyNavDirections(R.id.to_settingsFragment);
  }

  public static NavDirections toEventDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.to_eventDetailsFragment);
  }
}
