/*
 * Holds the views of the fragment_event_list layout: a ConstraintLayout root with the
 * alarm_list_title text, a counter text and counter image, a RecyclerView, a progress indicator,
 * the silence_notifications_text view, a Barrier, and an included empty-list view wrapped in
 * EmptyListLayoutBinding. inflate builds the tree and passes it through bind, which resolves each
 * id in turn, binds the nested layout as soon as its view is found, and throws naming the first id
 * it cannot find.
 */
package br.com.welvitor.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.welvitor.monitoring.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentEventListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView alarmListTitle;

  /**
   * A nested binding rather than a view; its TextView root is reached through
   * eventEmptyList.getRoot().
   */
  @NonNull
  public final EmptyListLayoutBinding eventEmptyList;

  @NonNull
  public final TextView eventListCounter;

  @NonNull
  public final ImageView eventListCounterCircle;

  @NonNull
  public final RecyclerView eventRecyclerView;

  @NonNull
  public final CircularProgressIndicator progressIndicator;

  @NonNull
  public final TextView silenceNotificationsText;

  @NonNull
  public final Barrier titleBarrier;

  /**
   * Arguments are positional, with the nested binding taking the place of the empty-list view,
   * second after the title.
   */
  private FragmentEventListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView alarmListTitle, @NonNull EmptyListLayoutBinding eventEmptyList,
      @NonNull TextView eventListCounter, @NonNull ImageView eventListCounterCircle,
      @NonNull RecyclerView eventRecyclerView,
      @NonNull CircularProgressIndicator progressIndicator,
      @NonNull TextView silenceNotificationsText, @NonNull Barrier titleBarrier) {
    this.rootView = rootView;
    this.alarmListTitle = alarmListTitle;
    this.eventEmptyList = eventEmptyList;
    this.eventListCounter = eventListCounter;
    this.eventListCounterCircle = eventListCounterCircle;
    this.eventRecyclerView = eventRecyclerView;
    this.progressIndicator = progressIndicator;
    this.silenceNotificationsText = silenceNotificationsText;
    this.titleBarrier = titleBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then adding the view keeps the returned root as the layout's own
    // root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_event_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.alarm_list_title;
      TextView alarmListTitle = ViewBindings.findChildViewById(rootView, id);
      if (alarmListTitle == null) {
        break missingId;
      }

      id = R.id.event_empty_list;
      // Looked up as plain View because it is handed to EmptyListLayoutBinding.bind, which casts
      // it to TextView; a different root type there throws ClassCastException instead of the
      // missing-id error.
      View eventEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (eventEmptyList == null) {
        break missingId;
      }
      // The nested bind looks up no children and the view was just checked for null, so this step
      // adds no further missing-id case.
      EmptyListLayoutBinding binding_eventEmptyList = EmptyListLayoutBinding.bind(eventEmptyList);

      id = R.id.event_list_counter;
      TextView eventListCounter = ViewBindings.findChildViewById(rootView, id);
      if (eventListCounter == null) {
        break missingId;
      }

      id = R.id.event_list_counter_circle;
      ImageView eventListCounterCircle = ViewBindings.findChildViewById(rootView, id);
      if (eventListCounterCircle == null) {
        break missingId;
      }

      id = R.id.event_recyclerView;
      RecyclerView eventRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (eventRecyclerView == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      CircularProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.silence_notifications_text;
      TextView silenceNotificationsText = ViewBindings.findChildViewById(rootView, id);
      if (silenceNotificationsText == null) {
        break missingId;
      }

      id = R.id.title_barrier;
      // A Barrier has an id like any other view, so it is looked up and required the same way;
      // leaving it out of the layout makes bind throw even though it has no content of its own.
      Barrier titleBarrier = ViewBindings.findChildViewById(rootView, id);
      if (titleBarrier == null) {
        break missingId;
      }

      // Only reached when all eight lookups succeed; the cast requires the given view to be a
      // ConstraintLayout.
      return new FragmentEventListBinding((ConstraintLayout) rootView, alarmListTitle,
          binding_eventEmptyList, eventListCounter, eventListCounterCircle, eventRecyclerView,
          progressIndicator, silenceNotificationsText, titleBarrier);
    }
    // Reached only through a break, with id at the lookup that failed, for example
    // event_recyclerView if the list were removed while the earlier ids still resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
