/*
 * Gives typed, non-null access to the views of the activity_tag_viewer layout. The inflate
 * overloads build the tree from that layout and pass its root to bind. bind checks four children
 * by ID in a fixed order and throws naming the first one that is absent; the constructor only
 * stores the results. linearLayout1 is not looked up: it is the root LinearLayout itself, the same
 * object getRoot returns.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class ActivityTagViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView TagViewerTagIdTextView;

  @NonNull
  public final ImageView imageViewNfcLogo;

  /**
   * Same object as rootView, because bind casts the root view instead of looking up a child.
   */
  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final RelativeLayout relativeLayout1;

  private ActivityTagViewerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView TagViewerTagIdTextView, @NonNull ImageView imageViewNfcLogo,
      @NonNull LinearLayout linearLayout1, @NonNull LinearLayout linearLayout2,
      @NonNull RelativeLayout relativeLayout1) {
    this.rootView = rootView;
    this.TagViewerTagIdTextView = TagViewerTagIdTextView;
    this.imageViewNfcLogo = imageViewNfcLogo;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.relativeLayout1 = relativeLayout1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTagViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view is left unattached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTagViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so the inflated view, not the parent, comes back; attaching
    // happens on the next lines if asked.
    View root = inflater.inflate(R.layout.activity_tag_viewer, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTagViewerBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out with id set to its ID, so the code after the block can report
    // exactly which view the layout lacked.
    missingId: {
      id = R.id.TagViewerTagIdTextView;
      TextView TagViewerTagIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (TagViewerTagIdTextView == null) {
        break missingId;
      }

      id = R.id.imageViewNfcLogo;
      ImageView imageViewNfcLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNfcLogo == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      LinearLayout linearLayout1 = (LinearLayout) rootView;

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.relativeLayout1;
      RelativeLayout relativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout1 == null) {
        break missingId;
      }

      return new ActivityTagViewerBinding((LinearLayout) rootView, TagViewerTagIdTextView,
          imageViewNfcLogo, linearLayout1, linearLayout2, relativeLayout1);
    }
    // Converts the numeric ID to its resource name for the message, e.g. the name ending in
    // id/linearLayout2 if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
