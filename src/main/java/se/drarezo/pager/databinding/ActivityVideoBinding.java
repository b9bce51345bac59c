/*
 * Gives typed, non-null access to the views of the activity_video layout. These include two video
 * views from this app's video package, two FloatingActionMenu widgets, a progress bar and three
 * text views. inflate builds the tree and passes the root to bind. bind searches for all eight
 * children by ID, in field order, and stops at the first absent one with a NullPointerException
 * naming it. Only a complete set reaches the private constructor. No field refers to the root
 * except rootView, which getRoot returns.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionMenu;

import se.drarezo.pager.R;
import se.drarezo.pager.video.PagerVideoView;
import se.drarezo.pager.video.PagerWebVideoView;

public final class ActivityVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cameraNameTextView;

  /**
   * Menu widget from the com.github.clans.fab library; bind requires the layout to contain one
   * under this ID, as it does for customMenu below.
   */
  @NonNull
  public final FloatingActionMenu cameraSelectorMenu;

  @NonNull
  public final FloatingActionMenu customMenu;

  @NonNull
  public final TextView errorMessageTextView;

  @NonNull
  public final ProgressBar videoProgressBar;

  /**
   * Despite the field name, bind only requires a PagerVideoView with this ID; the declared type is
   * what the lookup is assigned to.
   */
  @NonNull
  public final PagerVideoView videoTextureView;

  @NonNull
  public final TextView videoTitleTextView;

  @NonNull
  public final PagerWebVideoView videoWebView;

  private ActivityVideoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cameraNameTextView, @NonNull FloatingActionMenu cameraSelectorMenu,
      @NonNull FloatingActionMenu customMenu, @NonNull TextView errorMessageTextView,
      @NonNull ProgressBar videoProgressBar, @NonNull PagerVideoView videoTextureView,
      @NonNull TextView videoTitleTextView, @NonNull PagerWebVideoView videoWebView) {
    this.rootView = rootView;
    this.cameraNameTextView = cameraNameTextView;
    this.cameraSelectorMenu = cameraSelectorMenu;
    this.customMenu = customMenu;
    this.errorMessageTextView = errorMessageTextView;
    this.videoProgressBar = videoProgressBar;
    this.videoTextureView = videoTextureView;
    this.videoTitleTextView = videoTitleTextView;
    this.videoWebView = videoWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is unattached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so LayoutInflater returns the inflated view rather than the
    // parent; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup records its ID in id before searching. A null result breaks out of the block,
    // leaving id equal to the first missing view's ID.
    missingId: {
      id = R.id.cameraNameTextView;
      TextView cameraNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (cameraNameTextView == null) {
        break missingId;
      }

      id = R.id.cameraSelectorMenu;
      FloatingActionMenu cameraSelectorMenu = ViewBindings.findChildViewById(rootView, id);
      if (cameraSelectorMenu == null) {
        break missingId;
      }

      id = R.id.customMenu;
      FloatingActionMenu customMenu = ViewBindings.findChildViewById(rootView, id);
      if (customMenu == null) {
        break missingId;
      }

      id = R.id.errorMessageTextView;
      TextView errorMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageTextView == null) {
        break missingId;
      }

      id = R.id.videoProgressBar;
      ProgressBar videoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (videoProgressBar == null) {
        break missingId;
      }

      id = R.id.videoTextureView;
      // findChildViewById returns the view typed by the assignment, so a view under this ID that
      // is not a PagerVideoView fails with ClassCastException rather than the missing-view error.
      PagerVideoView videoTextureView = ViewBindings.findChildViewById(rootView, id);
      if (videoTextureView == null) {
        break missingId;
      }

      id = R.id.videoTitleTextView;
      TextView videoTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (videoTitleTextView == null) {
        break missingId;
      }

      id = R.id.videoWebView;
      PagerWebVideoView videoWebView = ViewBindings.findChildViewById(rootView, id);
      if (videoWebView == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned non-null. The root cast throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new ActivityVideoBinding((LinearLayout) rootView, cameraNameTextView,
          cameraSelectorMenu, customMenu, errorMessageTextView, videoProgressBar, videoTextureView,
          videoTitleTextView, videoWebView);
    }
    // If several views are missing, only the first in lookup order is named. For example, if both
    // customMenu and videoWebView are absent, the message names customMenu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
