/*
 * Holds typed references to the views of the fragment_settings layout, so callers can read and
 * wire the alarm-time input, the alarm and vibration switches, their labels and the two buttons
 * without repeated lookups. Both inflate overloads build the view tree and pass its root to bind.
 * bind looks up every required id in a fixed order and creates the object only when all of them
 * are found. As a result, every field of a returned instance is non-null. A missing view ends
 * binding with a NullPointerException that names it.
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
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and returned by getRoot with the ConstraintLayout type, so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText alarmTimeInput;

  @NonNull
  public final TextInputLayout alarmTimeLayout;

  @NonNull
  public final TextView enableAlarmLabel;

  @NonNull
  public final SwitchMaterial enableAlarmSwitch;

  @NonNull
  public final TextView enableVibrationLabel;

  @NonNull
  public final SwitchMaterial enableVibrationSwitch;

  @NonNull
  public final MaterialButton reactivateBtn;

  @NonNull
  public final MaterialButton silenceBtn;

  @NonNull
  public final TextView silenceNotificationsText;

  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText alarmTimeInput, @NonNull TextInputLayout alarmTimeLayout,
      @NonNull TextView enableAlarmLabel, @NonNull SwitchMaterial enableAlarmSwitch,
      @NonNull TextView enableVibrationLabel, @NonNull SwitchMaterial enableVibrationSwitch,
      @NonNull MaterialButton reactivateBtn, @NonNull MaterialButton silenceBtn,
      @NonNull TextView silenceNotificationsText) {
    this.rootView = rootView;
    this.alarmTimeInput = alarmTimeInput;
    this.alarmTimeLayout = alarmTimeLayout;
    this.enableAlarmLabel = enableAlarmLabel;
    this.enableAlarmSwitch = enableAlarmSwitch;
    this.enableVibrationLabel = enableVibrationLabel;
    this.enableVibrationSwitch = enableVibrationSwitch;
    this.reactivateBtn = reactivateBtn;
    this.silenceBtn = silenceBtn;
    this.silenceNotificationsText = silenceNotificationsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not applied and the view stays detached, so
    // the caller must place getRoot into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params.
    // Inflating with true would return the parent rather than the layout root, and bind would then
    // search and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // id always holds the id of the lookup in progress. A failed check breaks out of this labeled
    // block with id still naming the missing view, and the code after the block reads it.
    missingId: {
      // The order of the checks fixes which view gets reported. For example, if alarm_time_input
      // is found but alarm_time_layout is not, the second check breaks with id set to
      // R.id.alarm_time_layout, even if later views are missing as well.
      id = R.id.alarm_time_input;
      TextInputEditText alarmTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (alarmTimeInput == null) {
        break missingId;
      }

      id = R.id.alarm_time_layout;
      TextInputLayout alarmTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmTimeLayout == null) {
        break missingId;
      }

      id = R.id.enable_alarm_label;
      TextView enableAlarmLabel = ViewBindings.findChildViewById(rootView, id);
      if (enableAlarmLabel == null) {
        break missingId;
      }

      id = R.id.enable_alarm_switch;
      SwitchMaterial enableAlarmSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableAlarmSwitch == null) {
        break missingId;
      }

      id = R.id.enable_vibration_label;
      TextView enableVibrationLabel = ViewBindings.findChildViewById(rootView, id);
      if (enableVibrationLabel == null) {
        break missingId;
      }

      id = R.id.enable_vibration_switch;
      SwitchMaterial enableVibrationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableVibrationSwitch == null) {
        break missingId;
      }

      id = R.id.reactivate_btn;
      MaterialButton reactivateBtn = ViewBindings.findChildViewById(rootView, id);
      if (reactivateBtn == null) {
        break missingId;
      }

      id = R.id.silence_btn;
      MaterialButton silenceBtn = ViewBindings.findChildViewById(rootView, id);
      if (silenceBtn == null) {
        break missingId;
      }

      id = R.id.silence_notifications_text;
      TextView silenceNotificationsText = ViewBindings.findChildViewById(rootView, id);
      if (silenceNotificationsText == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned non-null. The cast requires the root passed to
      // bind to be a ConstraintLayout, or a ClassCastException is thrown.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, alarmTimeInput,
          alarmTimeLayout, enableAlarmLabel, enableAlarmSwitch, enableVibrationLabel,
          enableVibrationSwitch, reactivateBtn, silenceBtn, silenceNotificationsText);
    }
    // getResourceName returns the full name in the form package:id/entry, so a missing silence
    // button gives a message ending in ":id/silence_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
