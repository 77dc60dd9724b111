/*
 * Builds the navigation action from the update screen to the event list, carrying only its action
 * id and no arguments.
 */
package br.com.welvitor.monitoring.ui.event.update;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import br.com.welvitor.monitoring.R;

public class UpdateFragmentDirections {
  private UpdateFragmentDirections() {
  }

  public static NavDirections toEventListFragment() {
    return new ActionOnlyNavDirections(R.id.toEventListFragment);
  }
}
