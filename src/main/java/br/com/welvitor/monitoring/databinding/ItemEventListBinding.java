/*
 * Gives typed access to the views of one item_event_list row: its text fields, the image, the
 * monitoring circle and text, the occurrence count, the tags and a selection check mark. inflate
 * creates the row and hands its root to bind. bind looks up all twelve ids in a fixed order and
 * returns an instance only when every view is present. Code that fills a row can therefore use
 * every field without null checks. A row missing any of these views fails with a
 * NullPointerException that names the first one missing in lookup order.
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

public final class ItemEventListBinding implements ViewBinding {
  /**
   * Row root, exposed by getRoot as a RelativeLayout rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView itemEventBrandmodelColor;

  @NonNull
  public final TextView itemEventCaptureTime;

  @NonNull
  public final TextView itemEventEventType;

  @NonNull
  public final ImageView itemEventImage;

  @NonNull
  public final ImageView itemEventMonitoringCircle;

  @NonNull
  public final TextView itemEventMonitoringText;

  @NonNull
  public final TextView itemEventOccurrenceCount;

  @NonNull
  public final TextView itemEventPlate;

  @NonNull
  public final TextView itemEventReasons;

  @NonNull
  public final ImageView itemEventSelectedCheck;

  @NonNull
  public final TextView itemEventTag;

  @NonNull
  public final TextView itemEventTagLate;

  /**
   * Only bind calls this, after all twelve lookups succeeded, so no field of an instance is ever
   * null.
   */
  private ItemEventListBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView itemEventBrandmodelColor, @NonNull TextView itemEventCaptureTime,
      @NonNull TextView itemEventEventType, @NonNull ImageView itemEventImage,
      @NonNull ImageView itemEventMonitoringCircle, @NonNull TextView itemEventMonitoringText,
      @NonNull TextView itemEventOccurrenceCount, @NonNull TextView itemEventPlate,
      @NonNull TextView itemEventReasons, @NonNull ImageView itemEventSelectedCheck,
      @NonNull TextView itemEventTag, @NonNull TextView itemEventTagLate) {
    this.rootView = rootView;
    this.itemEventBrandmodelColor = itemEventBrandmodelColor;
    this.itemEventCaptureTime = itemEventCaptureTime;
    this.itemEventEventType = itemEventEventType;
    this.itemEventImage = itemEventImage;
    this.itemEventMonitoringCircle = itemEventMonitoringCircle;
    this.itemEventMonitoringText = itemEventMonitoringText;
    this.itemEventOccurrenceCount = itemEventOccurrenceCount;
    this.itemEventPlate = itemEventPlate;
    this.itemEventReasons = itemEventReasons;
    this.itemEventSelectedCheck = itemEventSelectedCheck;
    this.itemEventTag = itemEventTag;
    this.itemEventTagLate = itemEventTagLate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout params declared on the row root are not applied. For
    // list rows, the overload that takes the parent is the one that keeps them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the row its parent's layout params while still
    // returning the row root itself, which bind needs for its cast.
    View root = inflater.inflate(R.layout.item_event_list, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it. Row
    // containers usually manage attachment themselves, which is the case the false flag serves.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventListBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // id is reassigned before every lookup, so a break out of this block leaves it at the view
    // that was not found, and the code after the block reports it.
    missingId: {
      // Checks run in this order. For example, if item_event_brandmodel_color is found but
      // item_event_captureTime is not, the break at the second check leaves id at
      // R.id.item_event_captureTime, and that is the name reported.
      id = R.id.item_event_brandmodel_color;
      TextView itemEventBrandmodelColor = ViewBindings.findChildViewById(rootView, id);
      if (itemEventBrandmodelColor == null) {
        break missingId;
      }

      // The resource id keeps the mixed-case spelling item_event_captureTime, and that is the name
      // a missing-view message would show.
      id = R.id.item_event_captureTime;
      TextView itemEventCaptureTime = ViewBindings.findChildViewById(rootView, id);
      if (itemEventCaptureTime == null) {
        break missingId;
      }

      id = R.id.item_event_event_type;
      TextView itemEventEventType = ViewBindings.findChildViewById(rootView, id);
      if (itemEventEventType == null) {
        break missingId;
      }

      id = R.id.item_event_image;
      ImageView itemEventImage = ViewBindings.findChildViewById(rootView, id);
      if (itemEventImage == null) {
        break missingId;
      }

      id = R.id.item_event_monitoring_circle;
      ImageView itemEventMonitoringCircle = ViewBindings.findChildViewById(rootView, id);
      if (itemEventMonitoringCircle == null) {
        break missingId;
      }

      id = R.id.item_event_monitoring_text;
      TextView itemEventMonitoringText = ViewBindings.findChildViewById(rootView, id);
      if (itemEventMonitoringText == null) {
        break missingId;
      }

      id = R.id.item_event_occurrence_count;
      TextView itemEventOccurrenceCount = ViewBindings.findChildViewById(rootView, id);
      if (itemEventOccurrenceCount == null) {
        break missingId;
      }

      id = R.id.item_event_plate;
      TextView itemEventPlate = ViewBindings.findChildViewById(rootView, id);
      if (itemEventPlate == null) {
        break missingId;
      }

      id = R.id.item_event_reasons;
      TextView itemEventReasons = ViewBindings.findChildViewById(rootView, id);
      if (itemEventReasons == null) {
        break missingId;
      }

      id = R.id.item_event_selected_check;
      ImageView itemEventSelectedCheck = ViewBindings.findChildViewById(rootView, id);
      if (itemEventSelectedCheck == null) {
        break missingId;
      }

      id = R.id.item_event_tag;
      TextView itemEventTag = ViewBindings.findChildViewById(rootView, id);
      if (itemEventTag == null) {
        break missingId;
      }

      id = R.id.item_event_tag_late;
      TextView itemEventTagLate = ViewBindings.findChildViewById(rootView, id);
      if (itemEventTagLate == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null. The root must be a RelativeLayout,
      // or the cast throws ClassCastException.
      return new ItemEventListBinding((RelativeLayout) rootView, itemEventBrandmodelColor,
          itemEventCaptureTime, itemEventEventType, itemEventImage, itemEventMonitoringCircle,
          itemEventMonitoringText, itemEventOccurrenceCount, itemEventPlate, itemEventReasons,
          itemEventSelectedCheck, itemEventTag, itemEventTagLate);
    }
    // getResourceName gives the full package:id/entry name, so a missing late tag produces a
    // message ending in ":id/item_event_tag_late".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
