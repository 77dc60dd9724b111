/*
 * Wraps the empty_list_layout layout, whose root is itself a TextView with no children to look up,
 * so bind only casts the given view and getRoot hands back that same TextView.
 */
package br.com.welvitor.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.welvitor.monitoring.R;

public final class EmptyListLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private EmptyListLayoutBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyListLayoutBinding bind(@NonNull View rootView) {
    // With no child lookups there is no id to report, so a null view is rejected by name before
    // the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EmptyListLayoutBinding((TextView) rootView);
  }
}
