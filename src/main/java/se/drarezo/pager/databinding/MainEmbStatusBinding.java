/*
 * Binds the views of the embedded status panel: a reset button, four FontIconTextView icons and a
 * progress bar under a ConstraintLayout root. MainBinding calls bind on the view it finds under
 * R.id.EmbStatusPanel, and inflate can also build the panel on its own. bind checks the six ids in
 * declaration order and throws for the first missing one, so an instance never holds a null view.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;
import se.drarezo.ui.FontIconTextView;

public final class MainEmbStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonResetTimerAlarm;

  @NonNull
  public final FontIconTextView fontIconFreeFallAlarmActive;

  @NonNull
  public final FontIconTextView fontIconNoMotionAlarmActive;

  @NonNull
  public final FontIconTextView fontIconTiltAlarmActive;

  @NonNull
  public final FontIconTextView fontIconTimerAlarmActive;

  @NonNull
  public final ProgressBar progressBarTimerAlarm;

  private MainEmbStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonResetTimerAlarm,
      @NonNull FontIconTextView fontIconFreeFallAlarmActive,
      @NonNull FontIconTextView fontIconNoMotionAlarmActive,
      @NonNull FontIconTextView fontIconTiltAlarmActive,
      @NonNull FontIconTextView fontIconTimerAlarmActive,
      @NonNull ProgressBar progressBarTimerAlarm) {
    this.rootView = rootView;
    this.buttonResetTimerAlarm = buttonResetTimerAlarm;
    this.fontIconFreeFallAlarmActive = fontIconFreeFallAlarmActive;
    this.fontIconNoMotionAlarmActive = fontIconNoMotionAlarmActive;
    this.fontIconTiltAlarmActive = fontIconTiltAlarmActive;
    this.fontIconTimerAlarmActive = fontIconTimerAlarmActive;
    this.progressBarTimerAlarm = progressBarTimerAlarm;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainEmbStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is neither attached nor given layout params by a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainEmbStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so that the inflater returns the panel's root, not the parent;
    // parent, when given, only sets layout params here.
    View root = inflater.inflate(R.layout.main_emb_status, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainEmbStatusBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A null from any lookup breaks out of this block with id still set to that view's id, and the
    // exception below is built from it.
    missingId: {
      id = R.id.buttonResetTimerAlarm;
      Button buttonResetTimerAlarm = ViewBindings.findChildViewById(rootView, id);
      if (buttonResetTimerAlarm == null) {
        break missingId;
      }

      id = R.id.fontIconFreeFallAlarmActive;
      FontIconTextView fontIconFreeFallAlarmActive = ViewBindings.findChildViewById(rootView, id);
      if (fontIconFreeFallAlarmActive == null) {
        break missingId;
      }

      id = R.id.fontIconNoMotionAlarmActive;
      FontIconTextView fontIconNoMotionAlarmActive = ViewBindings.findChildViewById(rootView, id);
      if (fontIconNoMotionAlarmActive == null) {
        break missingId;
      }

      id = R.id.fontIconTiltAlarmActive;
      FontIconTextView fontIconTiltAlarmActive = ViewBindings.findChildViewById(rootView, id);
      if (fontIconTiltAlarmActive == null) {
        break missingId;
      }

      id = R.id.fontIconTimerAlarmActive;
      FontIconTextView fontIconTimerAlarmActive = ViewBindings.findChildViewById(rootView, id);
      if (fontIconTimerAlarmActive == null) {
        break missingId;
      }

      // This is the last lookup, so an exception naming progressBarTimerAlarm means the five
      // earlier views were all found.
      id = R.id.progressBarTimerAlarm;
      ProgressBar progressBarTimerAlarm = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTimerAlarm == null) {
        break missingId;
      }

      // The cast runs only after all six views are found; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new MainEmbStatusBinding((ConstraintLayout) rootView, buttonResetTimerAlarm,
          fontIconFreeFallAlarmActive, fontIconNoMotionAlarmActive, fontIconTiltAlarmActive,
          fontIconTimerAlarmActive, progressBarTimerAlarm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
