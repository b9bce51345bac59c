/*
 * Gives typed, non-null access to the views of the activity_sensor_alarm layout. Either inflate
 * overload builds the view tree from that layout and hands its root to bind. bind looks up each
 * required child by ID and throws on the first one missing, and the private constructor only
 * stores what bind found. The root ConstraintLayout is exposed through getRoot and also as
 * linearLayout3, because bind uses the root itself for that field.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;
import se.drarezo.ui.SwipeButton;

public final class ActivitySensorAlarmBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageAlarmButton;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for a child with this
   * name.
   */
  @NonNull
  public final ConstraintLayout linearLayout3;

  @NonNull
  public final SwipeButton swipeButtonCancel;

  @NonNull
  public final TextView textViewAboveAnimation;

  @NonNull
  public final TextView textViewBelowAnimation;

  private ActivitySensorAlarmBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageAlarmButton, @NonNull ConstraintLayout linearLayout3,
      @NonNull SwipeButton swipeButtonCancel, @NonNull TextView textViewAboveAnimation,
      @NonNull TextView textViewBelowAnimation) {
    this.rootView = rootView;
    this.imageAlarmButton = imageAlarmButton;
    this.linearLayout3 = linearLayout3;
    this.swipeButtonCancel = swipeButtonCancel;
    this.textViewAboveAnimation = textViewAboveAnimation;
    this.textViewBelowAnimation = textViewBelowAnimation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySensorAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the view is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySensorAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that LayoutInflater returns the inflated view itself
    // rather than the parent; attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_sensor_alarm, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySensorAlarmBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the ID that was not found,
    // and the code after the block turns that ID into the error message.
    missingId: {
      id = R.id.imageAlarmButton;
      ImageView imageAlarmButton = ViewBindings.findChildViewById(rootView, id);
      if (imageAlarmButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout.
      ConstraintLayout linearLayout3 = (ConstraintLayout) rootView;

      id = R.id.swipeButtonCancel;
      SwipeButton swipeButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (swipeButtonCancel == null) {
        break missingId;
      }

      id = R.id.textViewAboveAnimation;
      TextView textViewAboveAnimation = ViewBindings.findChildViewById(rootView, id);
      if (textViewAboveAnimation == null) {
        break missingId;
      }

      id = R.id.textViewBelowAnimation;
      TextView textViewBelowAnimation = ViewBindings.findChildViewById(rootView, id);
      if (textViewBelowAnimation == null) {
        break missingId;
      }

      return new ActivitySensorAlarmBinding((ConstraintLayout) rootView, imageAlarmButton,
          linearLayout3, swipeButtonCancel, textViewAboveAnimation, textViewBelowAnimation);
    }
    // getResourceName gives the full "package:type/entry" name. For example, if swipeButtonCancel
    // is absent, the message ends with that name under type id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
