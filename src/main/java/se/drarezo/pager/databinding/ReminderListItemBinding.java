/*
 * Binds one reminder row: two TextViews under a LinearLayout root. inflate builds the row and
 * passes it to bind, which finds textViewActionName and then textViewDueTime and throws for the
 * first of them that is missing. Calling bind on an existing row view gives a new binding over the
 * same views.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class ReminderListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewActionName;

  @NonNull
  public final TextView textViewDueTime;

  private ReminderListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textViewActionName, @NonNull TextView textViewDueTime) {
    this.rootView = rootView;
    this.textViewActionName = textViewActionName;
    this.textViewDueTime = textViewDueTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReminderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReminderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the row's own root is returned; a given parent only supplies
    // layout params unless attachToParent adds the row below.
    View root = inflater.inflate(R.layout.reminder_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReminderListItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A missing view breaks out of this block with id set to its id, and the following lines name
    // it in the exception.
    missingId: {
      id = R.id.textViewActionName;
      TextView textViewActionName = ViewBindings.findChildViewById(rootView, id);
      if (textViewActionName == null) {
        break missingId;
      }

      id = R.id.textViewDueTime;
      TextView textViewDueTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewDueTime == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException once both lookups
      // have succeeded.
      return new ReminderListItemBinding((LinearLayout) rootView, textViewActionName,
          textViewDueTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
