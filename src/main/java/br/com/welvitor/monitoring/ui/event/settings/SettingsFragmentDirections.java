/*
 * Builds the navigation action from settings to event details, using the same action id name as
 * the event list and passing no arguments.
 */
package br.com.welvitor.monitoring.ui.event.settings;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import br.com.welvitor.monitoring.R;

public class SettingsFragmentDirections {
  private SettingsFragmentDirections() {
  }

  public static NavDirections toEventDetailsFragment() {
    return new ActionOnlyNavDirections(R.id.to_eventDetailsFragment);
  }
}
