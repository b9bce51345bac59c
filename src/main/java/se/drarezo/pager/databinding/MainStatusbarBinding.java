/*
 * Binds the status bar layout: a battery image, a status image, two SIP status images and a
 * MyViewFlipper, all under a LinearLayout root. MainBinding binds it from the view it finds under
 * R.id.statusbar. bind looks up five views in order and throws for the first missing one, while
 * StatusBarArea is taken from the root itself.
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
import se.drarezo.utils.android.MyViewFlipper;

public final class MainStatusbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView BatteryImageView;

  @NonNull
  public final ImageView SipStatusInCall;

  @NonNull
  public final ImageView SipStatusRegistered;

  @NonNull
  public final LinearLayout StatusBarArea;

  @NonNull
  public final ImageView StatusImageView;

  @NonNull
  public final MyViewFlipper StatusViewFlipper;

  private MainStatusbarBinding(@NonNull LinearLayout rootView, @NonNull ImageView BatteryImageView,
      @NonNull ImageView SipStatusInCall, @NonNull ImageView SipStatusRegistered,
      @NonNull LinearLayout StatusBarArea, @NonNull ImageView StatusImageView,
      @NonNull MyViewFlipper StatusViewFlipper) {
    this.rootView = rootView;
    this.BatteryImageView = BatteryImageView;
    this.SipStatusInCall = SipStatusInCall;
    this.SipStatusRegistered = SipStatusRegistered;
    this.StatusBarArea = StatusBarArea;
    this.StatusImageView = StatusImageView;
    this.StatusViewFlipper = StatusViewFlipper;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainStatusbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainStatusbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns this layout's root, not the parent; attaching
    // happens only through addView below.
    View root = inflater.inflate(R.layout.main_statusbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainStatusbarBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Leaving this block on a null keeps id set to the missing view's id for the message below.
    missingId: {
      id = R.id.BatteryImageView;
      ImageView BatteryImageView = ViewBindings.findChildViewById(rootView, id);
      if (BatteryImageView == null) {
        break missingId;
      }

      id = R.id.SipStatusInCall;
      ImageView SipStatusInCall = ViewBindings.findChildViewById(rootView, id);
      if (SipStatusInCall == null) {
        break missingId;
      }

      id = R.id.SipStatusRegistered;
      ImageView SipStatusRegistered = ViewBindings.findChildViewById(rootView, id);
      if (SipStatusRegistered == null) {
        break missingId;
      }

      // StatusBarArea is the root itself, so it has no lookup or null check and is always the same
      // object as getRoot(); a root that is not a LinearLayout throws ClassCastException here,
      // before the last two views are searched for.
      LinearLayout StatusBarArea = (LinearLayout) rootView;

      id = R.id.StatusImageView;
      ImageView StatusImageView = ViewBindings.findChildViewById(rootView, id);
      if (StatusImageView == null) {
        break missingId;
      }

      id = R.id.StatusViewFlipper;
      MyViewFlipper StatusViewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (StatusViewFlipper == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, so rootView and StatusBarArea refer
      // to the same LinearLayout.
      return new MainStatusbarBinding((LinearLayout) rootView, BatteryImageView, SipStatusInCall,
          SipStatusRegistered, StatusBarArea, StatusImageView, StatusViewFlipper);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
