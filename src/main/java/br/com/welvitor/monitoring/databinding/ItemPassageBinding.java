/*
 * Gives typed access to the two text views of an item_passage row, the capture place and the
 * date-time. inflate creates the row and passes its root to bind. bind requires both views and a
 * ConstraintLayout root; otherwise it throws, naming the first missing id.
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

public final class ItemPassageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView itemPassageCapturePlace;

  @NonNull
  public final TextView itemPassageDateTime;

  private ItemPassageBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView itemPassageCapturePlace, @NonNull TextView itemPassageDateTime) {
    this.rootView = rootView;
    this.itemPassageCapturePlace = itemPassageCapturePlace;
    this.itemPassageDateTime = itemPassageDateTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPassageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPassageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the row root, with parent only
    // supplying layout params. If attachToParent is true, parent must be non-null for the addView
    // call below.
    View root = inflater.inflate(R.layout.item_passage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPassageBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // A failed check leaves id at the view that was not found and jumps past the return to the
    // code that reports it.
    missingId: {
      id = R.id.item_passage_capture_place;
      TextView itemPassageCapturePlace = ViewBindings.findChildViewById(rootView, id);
      if (itemPassageCapturePlace == null) {
        break missingId;
      }

      // Checked second, so it is reported only when item_passage_capture_place was found. If both
      // are missing, the message names item_passage_capture_place.
      id = R.id.item_passage_date_time;
      TextView itemPassageDateTime = ViewBindings.findChildViewById(rootView, id);
      if (itemPassageDateTime == null) {
        break missingId;
      }

      // Both views were found at this point. The root must be a ConstraintLayout for the cast to
      // succeed.
      return new ItemPassageBinding((ConstraintLayout) rootView, itemPassageCapturePlace,
          itemPassageDateTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
