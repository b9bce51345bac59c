/*
 * Binds the scan layout's four child views by id: an icon text view, a progress bar, a message
 * text and a username text. inflate builds R.layout.fragment_sectag_scan detached, optionally adds
 * it to the parent, and passes the root to bind. bind looks the views up in a fixed order, returns
 * a holder with the root cast to ConstraintLayout, and fails on the first missing id.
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

public final class FragmentSectagScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FontIconTextView fontIconTextView;

  @NonNull
  public final ProgressBar progressBarSecTagScan;

  @NonNull
  public final TextView textViewSecTagScanMessage;

  @NonNull
  public final TextView textViewUsername;

  private FragmentSectagScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull FontIconTextView fontIconTextView, @NonNull ProgressBar progressBarSecTagScan,
      @NonNull TextView textViewSecTagScanMessage, @NonNull TextView textViewUsername) {
    this.rootView = rootView;
    this.fontIconTextView = fontIconTextView;
    this.progressBarSecTagScan = progressBarSecTagScan;
    this.textViewSecTagScanMessage = textViewSecTagScanMessage;
    this.textViewUsername = textViewUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSectagScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSectagScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent supplies layout params. Attaching with a null parent throws
    // at addView.
    View root = inflater.inflate(R.layout.fragment_sectag_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSectagScanBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which id is reported when several are missing. For example, with
    // both the progress bar and the username absent, only progressBarSecTagScan is named.
    missingId: {
      id = R.id.fontIconTextView;
      FontIconTextView fontIconTextView = ViewBindings.findChildViewById(rootView, id);
      if (fontIconTextView == null) {
        break missingId;
      }

      id = R.id.progressBarSecTagScan;
      ProgressBar progressBarSecTagScan = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSecTagScan == null) {
        break missingId;
      }

      id = R.id.textViewSecTagScanMessage;
      TextView textViewSecTagScanMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewSecTagScanMessage == null) {
        break missingId;
      }

      id = R.id.textViewUsername;
      TextView textViewUsername = ViewBindings.findChildViewById(rootView, id);
      if (textViewUsername == null) {
        break missingId;
      }

      // Only the children are checked; a root that is not a ConstraintLayout fails here with
      // ClassCastException instead.
      return new FragmentSectagScanBinding((ConstraintLayout) rootView, fontIconTextView,
          progressBarSecTagScan, textViewSecTagScanMessage, textViewUsername);
    }
    // Turns the numeric id into its resource name so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
