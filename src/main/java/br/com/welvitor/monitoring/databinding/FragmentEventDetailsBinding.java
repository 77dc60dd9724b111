/*
 * Holds typed references to the twenty-five public views of the fragment_event_details layout,
 * whose root is a ScrollView. inflate builds the tree and passes it to bind, which looks up each
 * required child id one after another and, once every lookup has succeeded, passes them all
 * positionally to the private constructor. A failed lookup stops the search and throws a
 * NullPointerException naming that id, so one call reports at most one missing id. The root is
 * exposed twice, as getRoot and as eventScrollView.
 */
package br.com.welvitor.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.welvitor.monitoring.R;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentEventDetailsBinding implements ViewBinding {
  /**
   * The layout root; bind casts the supplied view to ScrollView and also stores that same object
   * in eventScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout eventBellowImageInfo;

  @NonNull
  public final TextView eventBrandModelAndColor;

  @NonNull
  public final TextView eventCaptureTime;

  @NonNull
  public final TextView eventCityOwner;

  @NonNull
  public final TextView eventCityOwnerTitle;

  @NonNull
  public final ConstraintLayout eventConstraintLayout;

  @NonNull
  public final TextView eventEventType;

  @NonNull
  public final ImageView eventHasLocationIcon;

  /**
   * Typed as the library's SubsamplingScaleImageView, not a platform ImageView, so the layout must
   * declare that class at event_image for bind to succeed.
   */
  @NonNull
  public final SubsamplingScaleImageView eventImage;

  @NonNull
  public final ImageButton eventImageDownload;

  /**
   * Declared as plain View, so callers get only View methods from this field and any view class at
   * event_location_view satisfies bind.
   */
  @NonNull
  public final View eventLocationView;

  @NonNull
  public final TextView eventMonitoringFinished;

  @NonNull
  public final LinearLayout eventOccurrenceLinearLayout;

  @NonNull
  public final LinearLayout eventPassagesLinearLayout;

  @NonNull
  public final TextView eventPassagesTitle;

  @NonNull
  public final MaterialButton eventPassagesTryAgain;

  @NonNull
  public final TextView eventPclInfo;

  @NonNull
  public final TextView eventPlate;

  @NonNull
  public final TextView eventReasons;

  @NonNull
  public final TextView eventRoute;

  @NonNull
  public final ImageView eventRouteIcon;

  @NonNull
  public final ImageView eventScreenshotLogo;

  /**
   * Not a child lookup: it refers to the root view itself, the same instance getRoot returns.
   */
  @NonNull
  public final ScrollView eventScrollView;

  @NonNull
  public final TextView passageFailedText;

  @NonNull
  public final CircularProgressIndicator passageProgressIndicator;

  /**
   * Parameters are positional and many share a type (fifteen TextViews), so the order here and in
   * the call at the end of bind must match field by field; swapping two of the same type would
   * still compile and bind the wrong views.
   */
  private FragmentEventDetailsBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout eventBellowImageInfo,
      @NonNull TextView eventBrandModelAndColor, @NonNull TextView eventCaptureTime,
      @NonNull TextView eventCityOwner, @NonNull TextView eventCityOwnerTitle,
      @NonNull ConstraintLayout eventConstraintLayout, @NonNull TextView eventEventType,
      @NonNull ImageView eventHasLocationIcon, @NonNull SubsamplingScaleImageView eventImage,
      @NonNull ImageButton eventImageDownload, @NonNull View eventLocationView,
      @NonNull TextView eventMonitoringFinished,
      @NonNull LinearLayout eventOccurrenceLinearLayout,
      @NonNull LinearLayout eventPassagesLinearLayout, @NonNull TextView eventPassagesTitle,
      @NonNull MaterialButton eventPassagesTryAgain, @NonNull TextView eventPclInfo,
      @NonNull TextView eventPlate, @NonNull TextView eventReasons, @NonNull TextView eventRoute,
      @NonNull ImageView eventRouteIcon, @NonNull ImageView eventScreenshotLogo,
      @NonNull ScrollView eventScrollView, @NonNull TextView passageFailedText,
      @NonNull CircularProgressIndicator passageProgressIndicator) {
    this.rootView = rootView;
    this.eventBellowImageInfo = eventBellowImageInfo;
    this.eventBrandModelAndColor = eventBrandModelAndColor;
    this.eventCaptureTime = eventCaptureTime;
    this.eventCityOwner = eventCityOwner;
    this.eventCityOwnerTitle = eventCityOwnerTitle;
    this.eventConstraintLayout = eventConstraintLayout;
    this.eventEventType = eventEventType;
    this.eventHasLocationIcon = eventHasLocationIcon;
    this.eventImage = eventImage;
    this.eventImageDownload = eventImageDownload;
    this.eventLocationView = eventLocationView;
    this.eventMonitoringFinished = eventMonitoringFinished;
    this.eventOccurrenceLinearLayout = eventOccurrenceLinearLayout;
    this.eventPassagesLinearLayout = eventPassagesLinearLayout;
    this.eventPassagesTitle = eventPassagesTitle;
    this.eventPassagesTryAgain = eventPassagesTryAgain;
    this.eventPclInfo = eventPclInfo;
    this.eventPlate = eventPlate;
    this.eventReasons = eventReasons;
    this.eventRoute = eventRoute;
    this.eventRouteIcon = eventRouteIcon;
    this.eventScreenshotLogo = eventScreenshotLogo;
    this.eventScrollView = eventScrollView;
    this.passageFailedText = passageFailedText;
    this.passageProgressIndicator = passageProgressIndicator;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached to anything until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_event_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first and breaks out on null, leaving id at the failed lookup; if both
    // event_plate and event_route were missing, the error names event_plate because it is checked
    // earlier.
    missingId: {
      id = R.id.event_bellowImageInfo;
      // findChildViewById searches the root's descendants, not the root itself, so these ids may
      // sit at any depth inside the scroll view.
      ConstraintLayout eventBellowImageInfo = ViewBindings.findChildViewById(rootView, id);
      if (eventBellowImageInfo == null) {
        break missingId;
      }

      id = R.id.event_brandModelAndColor;
      TextView eventBrandModelAndColor = ViewBindings.findChildViewById(rootView, id);
      if (eventBrandModelAndColor == null) {
        break missingId;
      }

      id = R.id.event_captureTime;
      TextView eventCaptureTime = ViewBindings.findChildViewById(rootView, id);
      if (eventCaptureTime == null) {
        break missingId;
      }

      id = R.id.event_cityOwner;
      TextView eventCityOwner = ViewBindings.findChildViewById(rootView, id);
      if (eventCityOwner == null) {
        break missingId;
      }

      id = R.id.event_cityOwnerTitle;
      TextView eventCityOwnerTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventCityOwnerTitle == null) {
        break missingId;
      }

      id = R.id.event_constraint_layout;
      ConstraintLayout eventConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventConstraintLayout == null) {
        break missingId;
      }

      id = R.id.event_eventType;
      TextView eventEventType = ViewBindings.findChildViewById(rootView, id);
      if (eventEventType == null) {
        break missingId;
      }

      id = R.id.event_has_location_icon;
      ImageView eventHasLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventHasLocationIcon == null) {
        break missingId;
      }

      id = R.id.event_image;
      // The lookup's result is cast to the declared type on assignment, so a view of another class
      // at event_image fails here with ClassCastException instead of the missing-id error.
      SubsamplingScaleImageView eventImage = ViewBindings.findChildViewById(rootView, id);
      if (eventImage == null) {
        break missingId;
      }

      id = R.id.event_image_download;
      ImageButton eventImageDownload = ViewBindings.findChildViewById(rootView, id);
      if (eventImageDownload == null) {
        break missingId;
      }

      id = R.id.event_location_view;
      View eventLocationView = ViewBindings.findChildViewById(rootView, id);
      if (eventLocationView == null) {
        break missingId;
      }

      id = R.id.event_monitoring_finished;
      TextView eventMonitoringFinished = ViewBindings.findChildViewById(rootView, id);
      if (eventMonitoringFinished == null) {
        break missingId;
      }

      id = R.id.event_occurrence_linearLayout;
      LinearLayout eventOccurrenceLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventOccurrenceLinearLayout == null) {
        break missingId;
      }

      id = R.id.event_passages_linearLayout;
      LinearLayout eventPassagesLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventPassagesLinearLayout == null) {
        break missingId;
      }

      id = R.id.event_passages_title;
      TextView eventPassagesTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventPassagesTitle == null) {
        break missingId;
      }

      id = R.id.event_passages_try_again;
      // The retry button and the two passage views after the root step are required like the rest,
      // so a layout without them cannot be bound even if they are rarely shown.
      MaterialButton eventPassagesTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (eventPassagesTryAgain == null) {
        break missingId;
      }

      id = R.id.event_pclInfo;
      TextView eventPclInfo = ViewBindings.findChildViewById(rootView, id);
      if (eventPclInfo == null) {
        break missingId;
      }

      id = R.id.event_plate;
      TextView eventPlate = ViewBindings.findChildViewById(rootView, id);
      if (eventPlate == null) {
        break missingId;
      }

      id = R.id.event_reasons;
      TextView eventReasons = ViewBindings.findChildViewById(rootView, id);
      if (eventReasons == null) {
        break missingId;
      }

      id = R.id.event_route;
      TextView eventRoute = ViewBindings.findChildViewById(rootView, id);
      if (eventRoute == null) {
        break missingId;
      }

      id = R.id.event_routeIcon;
      ImageView eventRouteIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventRouteIcon == null) {
        break missingId;
      }

      id = R.id.event_screenshot_logo;
      ImageView eventScreenshotLogo = ViewBindings.findChildViewById(rootView, id);
      if (eventScreenshotLogo == null) {
        break missingId;
      }

      // No lookup and no id assignment: the root is reused, so this step adds no missing-id case,
      // though the cast fails if the root is not a ScrollView.
      ScrollView eventScrollView = (ScrollView) rootView;

      id = R.id.passage_failed_text;
      TextView passageFailedText = ViewBindings.findChildViewById(rootView, id);
      if (passageFailedText == null) {
        break missingId;
      }

      id = R.id.passage_progress_indicator;
      CircularProgressIndicator passageProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (passageProgressIndicator == null) {
        break missingId;
      }

      // Both (ScrollView) rootView and eventScrollView are passed, so the rootView field and the
      // eventScrollView field end up holding the same object.
      return new FragmentEventDetailsBinding((ScrollView) rootView, eventBellowImageInfo,
          eventBrandModelAndColor, eventCaptureTime, eventCityOwner, eventCityOwnerTitle,
          eventConstraintLayout, eventEventType, eventHasLocationIcon, eventImage,
          eventImageDownload, eventLocationView, eventMonitoringFinished,
          eventOccurrenceLinearLayout, eventPassagesLinearLayout, eventPassagesTitle,
          eventPassagesTryAgain, eventPclInfo, eventPlate, eventReasons, eventRoute,
          eventRouteIcon, eventScreenshotLogo, eventScrollView, passageFailedText,
          passageProgressIndicator);
    }
    // getResourceName turns the int id back into its package:id/name form so the message tells
    // which layout id was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
