/*
 * Wraps the date_time_picker layout: a ConstraintLayout root holding a Barrier, a DatePicker, a
 * TimePicker and an ImageButton with id toggle. Callers get the views either through inflate,
 * which ends in bind, or by calling bind on a view that is already inflated. bind checks the four
 * ids in order and throws on the first one it cannot find.
 */
package br.com.welvitor.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.welvitor.monitoring.R;

public final class DateTimePickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final ImageButton toggle;

  private DateTimePickerBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull DatePicker datePicker, @NonNull TimePicker timePicker,
      @NonNull ImageButton toggle) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.datePicker = datePicker;
    this.timePicker = timePicker;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps the returned root
    // as the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run barrier, date_picker, time_picker, toggle; if both picker views were absent, the
    // error names only date_picker because the first failure ends the search.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.toggle;
      ImageButton toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      // The cast requires the given view to be a ConstraintLayout; a view of another type that
      // still has all four children passes the lookups and then fails here with
      // ClassCastException.
      return new DateTimePickerBinding((ConstraintLayout) rootView, barrier, datePicker, timePicker,
          toggle);
    }
    // getResourceName turns the numeric id back into its package:id/name form so the message names
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
