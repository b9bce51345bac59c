/*
 * Binds the fragment_accessory_scanning layout, a ConstraintLayout holding a FontIconTextView, a
 * progress bar and a message text view, to typed fields. Both inflate overloads inflate unattached
 * and hand the root to bind. bind finds the three children by id in order, then either builds the
 * binding or throws naming the first id not found. The views are final and set only in the private
 * constructor.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;
import se.drarezo.ui.FontIconTextView;

public final class FragmentAccessoryScanningBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FontIconTextView fontIconTextView;

  @NonNull
  public final ProgressBar progressBarTagScan;

  @NonNull
  public final TextView textViewTagScanMessage;

  private FragmentAccessoryScanningBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontIconTextView fontIconTextView, @NonNull ProgressBar progressBarTagScan,
      @NonNull TextView textViewTagScanMessage) {
    this.rootView = rootView;
    this.fontIconTextView = fontIconTextView;
    this.progressBarTagScan = progressBarTagScan;
    this.textViewTagScanMessage = textViewTagScanMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessoryScanningBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a parentless root; attaching getRoot() is up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessoryScanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false while still passing parent lets parent supply layout params. The attach
    // below then runs only when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_accessory_scanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessoryScanningBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Every lookup that returns null breaks straight to the throw, so later ids are not checked.
    missingId: {
      id = R.id.fontIconTextView;
      FontIconTextView fontIconTextView = ViewBindings.findChildViewById(rootView, id);
      if (fontIconTextView == null) {
        break missingId;
      }

      id = R.id.progressBarTagScan;
      ProgressBar progressBarTagScan = ViewBindings.findChildViewById(rootView, id);
      if (progressBarTagScan == null) {
        break missingId;
      }

      id = R.id.textViewTagScanMessage;
      TextView textViewTagScanMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewTagScanMessage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast.
      return new FragmentAccessoryScanningBinding((ConstraintLayout) rootView, fontIconTextView,
          progressBarTagScan, textViewTagScanMessage);
    }
    // If fontIconTextView and progressBarTagScan exist but textViewTagScanMessage does not, id
    // holds R.id.textViewTagScanMessage here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
