/*
 * Holds the views of the schedule-loading layout, whose root is a LinearLayout, and builds them
 * from a layout that is either inflated here or already inflated. Both inflate overloads end in
 * bind. bind looks up eight required children by resource id in a fixed order and throws a
 * NullPointerException naming the first one absent. The binding keeps no state beyond these final
 * references.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class ActivityScheduleLoadingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final LinearLayout downloadingMessageLayout;

  @NonNull
  public final TextView downloadingMessageTextView;

  @NonNull
  public final LinearLayout linearLayoutButtonBar;

  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final Spinner spinnerParts;

  @NonNull
  public final TextView textViewPartError;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private ActivityScheduleLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonOk,
      @NonNull LinearLayout downloadingMessageLayout,
      @NonNull TextView downloadingMessageTextView,
      @NonNull LinearLayout linearLayoutButtonBar, @NonNull ProgressBar progressBar1,
      @NonNull Spinner spinnerParts, @NonNull TextView textViewPartError) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOk = buttonOk;
    this.downloadingMessageLayout = downloadingMessageLayout;
    this.downloadingMessageTextView = downloadingMessageTextView;
    this.linearLayoutButtonBar = linearLayoutButtonBar;
    this.progressBar1 = progressBar1;
    this.spinnerParts = spinnerParts;
    this.textViewPartError = textViewPartError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScheduleLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScheduleLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the inflated root is returned rather than the
    // parent; passing parent still lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.activity_schedule_loading, parent, false);
    if (attachToParent) {
      // Attaches only on request; attachToParent true with a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScheduleLoadingBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource ID.
    int id;
    missingId: {
      // Each id is stored before its lookup so the error path names the right view.
      // findChildViewById searches the root's descendants, not the root itself.
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.downloadingMessageLayout;
      LinearLayout downloadingMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadingMessageLayout == null) {
        break missingId;
      }

      id = R.id.downloadingMessageTextView;
      TextView downloadingMessageTextView = ViewBindings.findChildViewById(rootView, id);
      if (downloadingMessageTextView == null) {
        break missingId;
      }

      id = R.id.linearLayoutButtonBar;
      LinearLayout linearLayoutButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutButtonBar == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = ViewBindings.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.spinnerParts;
      Spinner spinnerParts = ViewBindings.findChildViewById(rootView, id);
      if (spinnerParts == null) {
        break missingId;
      }

      id = R.id.textViewPartError;
      TextView textViewPartError = ViewBindings.findChildViewById(rootView, id);
      if (textViewPartError == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout and throws ClassCastException for any other
      // view type.
      return new ActivityScheduleLoadingBinding((LinearLayout) rootView, buttonCancel, buttonOk,
          downloadingMessageLayout, downloadingMessageTextView, linearLayoutButtonBar, progressBar1,
          spinnerParts, textViewPartError);
    }
    // Reports the first missing view by its full resource name, for example
    // "se.drarezo.pager:id/buttonOk".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
