/*
 * Binds the time-tracking panel: an ImageView and the view under R.id.textViewOngoingActivities
 * inside a LinearLayout root. MainBinding binds it from the view it finds under
 * R.id.TimeTrackingPanel, and bind throws for whichever of the two ids it finds missing first.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class MainTimetrackingpanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView1;

  /**
   * Held as a plain View, so a caller must cast it to reach the methods of a more specific widget.
   */
  @NonNull
  public final View textViewOngoingActivities;

  private MainTimetrackingpanelBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageView1, @NonNull View textViewOngoingActivities) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.textViewOngoingActivities = textViewOngoingActivities;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTimetrackingpanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainTimetrackingpanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns the panel root; parent, when given, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.main_timetrackingpanel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainTimetrackingpanelBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.textViewOngoingActivities;
      // If imageView1 was found but this view is not, the exception names
      // textViewOngoingActivities.
      View textViewOngoingActivities = ViewBindings.findChildViewById(rootView, id);
      if (textViewOngoingActivities == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both lookups have
      // succeeded.
      return new MainTimetrackingpanelBinding((LinearLayout) rootView, imageView1,
          textViewOngoingActivities);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
