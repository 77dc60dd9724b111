/*
 * Binds the fragment_update layout to typed references for a linear progress indicator, its
 * percentage text, a retry button and a status text. inflate builds the tree and hands its root to
 * bind. bind checks the four ids in order and either returns a fully populated instance or throws
 * a NullPointerException naming the first missing view.
 */
package br.com.welvitor.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.welvitor.monitoring.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final TextView progressPercentage;

  @NonNull
  public final MaterialButton retryBtn;

  @NonNull
  public final TextView statusText;

  private FragmentUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearProgressIndicator progress, @NonNull TextView progressPercentage,
      @NonNull MaterialButton retryBtn, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.progress = progress;
    this.progressPercentage = progressPercentage;
    this.retryBtn = retryBtn;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and must be attached
    // by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that the returned view is the layout root, not parent.
    // Attachment is done below, and only when requested; in that case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUpdateBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // A failed check breaks out of this block with id left at the view that was not found. The
    // statements after the block turn that id into a readable name.
    missingId: {
      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_percentage;
      TextView progressPercentage = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentage == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      MaterialButton retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // Runs only after all four views were found. The root must be a ConstraintLayout for the
      // cast to succeed.
      return new FragmentUpdateBinding((ConstraintLayout) rootView, progress, progressPercentage,
          retryBtn, statusText);
    }
    // For example, if progress and progress_percentage exist but retry_btn does not, id is
    // R.id.retry_btn here, and the message ends with ":id/retry_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
