/*
 * Binds the item_event_occurrence card layout to typed references for its occurrence text fields,
 * their title labels, and a SubsamplingScaleImageView for the vehicle picture with its title.
 * inflate builds the card and hands its root to bind. bind checks twelve ids in a fixed order and
 * constructs the object only when all of them are present. Any missing view stops binding with a
 * NullPointerException naming it. The root itself must be a MaterialCardView.
 */
package br.com.welvitor.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.welvitor.monitoring.R;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.card.MaterialCardView;

public final class ItemEventOccurrenceBinding implements ViewBinding {
  /**
   * Card root, returned by getRoot with the MaterialCardView type, so card-specific methods can be
   * called on it directly.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView occurrenceBo;

  @NonNull
  public final TextView occurrenceDescription;

  @NonNull
  public final TextView occurrenceDescriptionTitle;

  @NonNull
  public final TextView occurrenceDt;

  @NonNull
  public final TextView occurrenceNoBo;

  @NonNull
  public final TextView occurrenceProcedure;

  @NonNull
  public final TextView occurrenceProcedureTitle;

  @NonNull
  public final TextView occurrenceReason;

  @NonNull
  public final TextView occurrenceReasonTitle;

  @NonNull
  public final TextView occurrenceVisibility;

  /**
   * This is a view class from the subsampling-scale-image-view library rather than a platform
   * ImageView. It is found the same way as the text views, and images are set through its own API.
   */
  @NonNull
  public final SubsamplingScaleImageView vehicleImage;

  @NonNull
  public final TextView vehicleImageTitle;

  /**
   * Private, and called only from bind once every lookup has produced a view, so each field holds
   * a real view for the lifetime of the instance.
   */
  private ItemEventOccurrenceBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView occurrenceBo, @NonNull TextView occurrenceDescription,
      @NonNull TextView occurrenceDescriptionTitle, @NonNull TextView occurrenceDt,
      @NonNull TextView occurrenceNoBo, @NonNull TextView occurrenceProcedure,
      @NonNull TextView occurrenceProcedureTitle, @NonNull TextView occurrenceReason,
      @NonNull TextView occurrenceReasonTitle, @NonNull TextView occurrenceVisibility,
      @NonNull SubsamplingScaleImageView vehicleImage, @NonNull TextView vehicleImageTitle) {
    this.rootView = rootView;
    this.occurrenceBo = occurrenceBo;
    this.occurrenceDescription = occurrenceDescription;
    this.occurrenceDescriptionTitle = occurrenceDescriptionTitle;
    this.occurrenceDt = occurrenceDt;
    this.occurrenceNoBo = occurrenceNoBo;
    this.occurrenceProcedure = occurrenceProcedure;
    this.occurrenceProcedureTitle = occurrenceProcedureTitle;
    this.occurrenceReason = occurrenceReason;
    this.occurrenceReasonTitle = occurrenceReasonTitle;
    this.occurrenceVisibility = occurrenceVisibility;
    this.vehicleImage = vehicleImage;
    this.vehicleImageTitle = vehicleImageTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEventOccurrenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the card's own layout params from XML are dropped and the card is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEventOccurrenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that the returned view is the card itself. Passing true
    // would return parent, and the MaterialCardView cast in bind would fail.
    View root = inflater.inflate(R.layout.item_event_occurrence, parent, false);
    if (attachToParent) {
      // This branch requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEventOccurrenceBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its resource name.
    int id;
    // Each failed check exits this labeled block with id still holding the view that was not
    // found. Normal completion never reaches the code after the block, because the last statement
    // inside returns.
    missingId: {
      // Lookup order decides the report. For example, if occurrence_bo and occurrence_description
      // exist but occurrence_description_title does not, id stops at
      // R.id.occurrence_description_title, and later missing views go unreported.
      id = R.id.occurrence_bo;
      TextView occurrenceBo = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceBo == null) {
        break missingId;
      }

      id = R.id.occurrence_description;
      TextView occurrenceDescription = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceDescription == null) {
        break missingId;
      }

      id = R.id.occurrence_description_title;
      TextView occurrenceDescriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceDescriptionTitle == null) {
        break missingId;
      }

      id = R.id.occurrence_dt;
      TextView occurrenceDt = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceDt == null) {
        break missingId;
      }

      id = R.id.occurrence_no_bo;
      TextView occurrenceNoBo = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceNoBo == null) {
        break missingId;
      }

      id = R.id.occurrence_procedure;
      TextView occurrenceProcedure = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceProcedure == null) {
        break missingId;
      }

      id = R.id.occurrence_procedure_title;
      TextView occurrenceProcedureTitle = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceProcedureTitle == null) {
        break missingId;
      }

      id = R.id.occurrence_reason;
      TextView occurrenceReason = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceReason == null) {
        break missingId;
      }

      id = R.id.occurrence_reason_title;
      TextView occurrenceReasonTitle = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceReasonTitle == null) {
        break missingId;
      }

      id = R.id.occurrence_visibility;
      TextView occurrenceVisibility = ViewBindings.findChildViewById(rootView, id);
      if (occurrenceVisibility == null) {
        break missingId;
      }

      // The declared type of the local tells findChildViewById what to return. If the view with
      // this id is not a SubsamplingScaleImageView, the assignment fails with a ClassCastException
      // rather than a null.
      id = R.id.vehicle_image;
      SubsamplingScaleImageView vehicleImage = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImage == null) {
        break missingId;
      }

      id = R.id.vehicle_image_title;
      TextView vehicleImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleImageTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. A root of any type other than
      // MaterialCardView throws ClassCastException here.
      return new ItemEventOccurrenceBinding((MaterialCardView) rootView, occurrenceBo,
          occurrenceDescription, occurrenceDescriptionTitle, occurrenceDt, occurrenceNoBo,
          occurrenceProcedure, occurrenceProcedureTitle, occurrenceReason, occurrenceReasonTitle,
          occurrenceVisibility, vehicleImage, vehicleImageTitle);
    }
    // The full package:id/entry name is built from the id left by the break, giving a message such
    // as one ending in ":id/vehicle_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
