/*
 * Gives typed, non-null access to the views of the alarmitem layout: a ConstraintLayout root
 * holding a Guideline and five text views. inflate builds the tree from the layout and passes the
 * root to bind. bind finds all six children by ID and stops at the first absent one with a
 * NullPointerException that names it. The constructor runs only when every lookup succeeded and
 * just stores the views; getRoot returns the root.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class AlarmitemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Guideline is looked up like any other child, so the layout must give it this ID even though
   * it draws nothing.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView textViewBottom;

  @NonNull
  public final TextView textViewIcon;

  @NonNull
  public final TextView textViewLeft;

  @NonNull
  public final TextView textViewRight;

  @NonNull
  public final TextView textViewTop;

  private AlarmitemBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline guideline,
      @NonNull TextView textViewBottom, @NonNull TextView textViewIcon,
      @NonNull TextView textViewLeft, @NonNull TextView textViewRight,
      @NonNull TextView textViewTop) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.textViewBottom = textViewBottom;
    this.textViewIcon = textViewIcon;
    this.textViewLeft = textViewLeft;
    this.textViewRight = textViewRight;
    this.textViewTop = textViewTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlarmitemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated view is not attached and receives no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlarmitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated view itself is returned; attachment, if requested,
    // is a separate step.
    View root = inflater.inflate(R.layout.alarmitem, parent, false);
    if (attachToParent) {
      // NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlarmitemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of the block with id still set to the ID that was not found,
    // which the code after the block reports.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.textViewBottom;
      // Lookup order decides which ID is reported when several are missing: guideline first,
      // textViewTop last.
      TextView textViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (textViewBottom == null) {
        break missingId;
      }

      id = R.id.textViewIcon;
      TextView textViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (textViewIcon == null) {
        break missingId;
      }

      id = R.id.textViewLeft;
      TextView textViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (textViewLeft == null) {
        break missingId;
      }

      id = R.id.textViewRight;
      TextView textViewRight = ViewBindings.findChildViewById(rootView, id);
      if (textViewRight == null) {
        break missingId;
      }

      id = R.id.textViewTop;
      TextView textViewTop = ViewBindings.findChildViewById(rootView, id);
      if (textViewTop == null) {
        break missingId;
      }

      // Runs only when all six views were found. The root cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new AlarmitemBinding((ConstraintLayout) rootView, guideline, textViewBottom,
          textViewIcon, textViewLeft, textViewRight, textViewTop);
    }
    // Builds the message from the full resource name of the missing ID, e.g. one ending in
    // id/textViewIcon if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
