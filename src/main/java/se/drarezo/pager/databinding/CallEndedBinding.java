/*
 * Binds the call_ended layout to typed fields for its back button, dial image button and two text
 * views, under a LinearLayout root. inflate always inflates unattached and then delegates to bind,
 * so every path checks the same four ids in the same order. The private constructor is reached
 * only once all four are found.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class CallEndedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCallEndedBack;

  @NonNull
  public final ImageButton buttonDial;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textViewDialNumber;

  private CallEndedBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCallEndedBack, @NonNull ImageButton buttonDial,
      @NonNull TextView textView1, @NonNull TextView textViewDialNumber) {
    this.rootView = rootView;
    this.buttonCallEndedBack = buttonCallEndedBack;
    this.buttonDial = buttonDial;
    this.textView1 = textView1;
    this.textViewDialNumber = textViewDialNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallEndedBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a binding whose root has no parent; adding getRoot() to a view is left to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallEndedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.call_ended, parent, false);
    // Attaching is done here rather than by the inflater, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallEndedBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block past the return to the throw below,
    // skipping the remaining lookups.
    missingId: {
      id = R.id.buttonCallEndedBack;
      Button buttonCallEndedBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallEndedBack == null) {
        break missingId;
      }

      id = R.id.buttonDial;
      ImageButton buttonDial = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textViewDialNumber;
      TextView textViewDialNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialNumber == null) {
        break missingId;
      }

      return new CallEndedBinding((LinearLayout) rootView, buttonCallEndedBack, buttonDial,
          textView1, textViewDialNumber);
    }
    // Resolves the failing id to its full resource name for the message. The exception type is
    // NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
