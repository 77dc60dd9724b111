/*
 * Binds the toolbar layout to typed references for an app-version text, a logo image and a
 * MaterialToolbar, all inside a ConstraintLayout root. inflate creates the tree and passes its
 * root to bind. bind checks the three ids in order and either returns an instance with every field
 * set or throws a NullPointerException naming the first missing view.
 */
package br.com.welvitor.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.welvitor.monitoring.R;

import com.google.android.material.appbar.MaterialToolbar;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView headerAppVersion;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final MaterialToolbar toolbar;

  private ToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView headerAppVersion,
      @NonNull ImageView logo, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.headerAppVersion = headerAppVersion;
    this.logo = logo;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached so that the layout root, not parent, is what bind receives.
    // It is then added only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    missingId: {
      // The lookups run in the order header_app_version, logo, toolbar. For example, with logo
      // absent, id stops at R.id.logo and the toolbar is never checked.
      id = R.id.header_app_version;
      TextView headerAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (headerAppVersion == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All three views are present here. The cast requires the root to be a ConstraintLayout.
      return new ToolbarBinding((ConstraintLayout) rootView, headerAppVersion, logo, toolbar);
    }
    // The id left by the failed check becomes a full package:id/entry name, giving a message
    // ending in, for example, ":id/logo".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
