/*
 * Wraps the failure_notification layout: a RelativeLayout root with three TextViews for app name,
 * title and message, plus an ImageView. inflate builds the tree and passes it to bind, which finds
 * the four children by id and creates the binding only when all are present. Otherwise it throws a
 * NullPointerException carrying the resource name of the first id that was not found.
 */
package br.com.welvitor.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.welvitor.monitoring.R;

public final class FailureNotificationBinding implements ViewBinding {
  /**
   * Reached through getRoot, which returns the same RelativeLayout that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView failureNotificationAppName;

  @NonNull
  public final ImageView failureNotificationImg;

  @NonNull
  public final TextView failureNotificationMessage;

  @NonNull
  public final TextView failureNotificationTitle;

  private FailureNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView failureNotificationAppName, @NonNull ImageView failureNotificationImg,
      @NonNull TextView failureNotificationMessage, @NonNull TextView failureNotificationTitle) {
    this.rootView = rootView;
    this.failureNotificationAppName = failureNotificationAppName;
    this.failureNotificationImg = failureNotificationImg;
    this.failureNotificationMessage = failureNotificationMessage;
    this.failureNotificationTitle = failureNotificationTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FailureNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with no parent and attachToParent false, so the root
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FailureNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.failure_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FailureNotificationBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that it still holds the failing id when a break leaves the
    // block below.
    int id;
    missingId: {
      // Ids are checked app_name, img, message, title; if img and title were both missing, only
      // img would be reported.
      id = R.id.failure_notification_app_name;
      TextView failureNotificationAppName = ViewBindings.findChildViewById(rootView, id);
      if (failureNotificationAppName == null) {
        break missingId;
      }

      id = R.id.failure_notification_img;
      ImageView failureNotificationImg = ViewBindings.findChildViewById(rootView, id);
      if (failureNotificationImg == null) {
        break missingId;
      }

      id = R.id.failure_notification_message;
      TextView failureNotificationMessage = ViewBindings.findChildViewById(rootView, id);
      if (failureNotificationMessage == null) {
        break missingId;
      }

      id = R.id.failure_notification_title;
      TextView failureNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (failureNotificationTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires the given view to be a
      // RelativeLayout.
      return new FailureNotificationBinding((RelativeLayout) rootView, failureNotificationAppName,
          failureNotificationImg, failureNotificationMessage, failureNotificationTitle);
    }
    // Converts the int id back into its package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
