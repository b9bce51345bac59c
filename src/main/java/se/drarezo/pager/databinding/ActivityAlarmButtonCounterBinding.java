/*
 * Gives typed access to the alarm button counter layout: a LinearLayout root containing an image,
 * an inner LinearLayout and two text views. inflate creates the layout detached, optionally
 * attaches it, and hands the root to bind. bind looks up the four children by ID in field order
 * and fails on the first one that is absent.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

/**
 * A view binding class for the layout file res/layout/activity_alarm_button_counter.xml
 * This binds the layout when being used with `findViewById(int id)`
 */
public final class ActivityAlarmButtonCounterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageAlarmButton;

  /**
   * A child container found by its own ID, distinct from the root LinearLayout that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout linearLayoutAlarmButton;

  @NonNull
  public final TextView textViewAboveAnimation;

  @NonNull
  public final TextView textViewBelowAnimation;

  private ActivityAlarmButtonCounterBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageAlarmButton, @NonNull LinearLayout linearLayoutAlarmButton,
      @NonNull TextView textViewAboveAnimation, @NonNull TextView textViewBelowAnimation) {
    this.rootView = rootView;
    this.imageAlarmButton = imageAlarmButton;
    this.linearLayoutAlarmButton = linearLayoutAlarmButton;
    this.textViewAboveAnimation = textViewAboveAnimation;
    this.textViewBelowAnimation = textViewBelowAnimation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmButtonCounterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAlarmButtonCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; the parent only supplies layout
    // parameters here and is attached to afterwards when requested.
    View root = inflater.inflate(R.layout.activity_alarm_button_counter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmButtonCounterBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order image, inner layout, upper text, lower text. If, say, the image and
    // the lower text are both absent, only the image ID is reported, because the first break ends
    // the search.
    missingId: {
      id = R.id.imageAlarmButton;
      ImageView imageAlarmButton = ViewBindings.findChildViewById(rootView, id);
      if (imageAlarmButton == null) {
        break missingId;
      }

      id = R.id.linearLayoutAlarmButton;
      LinearLayout linearLayoutAlarmButton = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutAlarmButton == null) {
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

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivityAlarmButtonCounterBinding((LinearLayout) rootView, imageAlarmButton,
          linearLayoutAlarmButton, textViewAboveAnimation, textViewBelowAnimation);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
