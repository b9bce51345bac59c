/*
 * Binds the schedule screen layout: a ListView and an androidx Toolbar under a LinearLayout root.
 * inflate builds the tree and hands it to bind, which finds listViewVisits and then toolbar and
 * throws naming the first one that is missing.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class ScheduleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listViewVisits;

  @NonNull
  public final Toolbar toolbar;

  private ScheduleBinding(@NonNull LinearLayout rootView, @NonNull ListView listViewVisits,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.listViewVisits = listViewVisits;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false is always passed so the layout root is returned; attaching happens only through
    // addView below.
    View root = inflater.inflate(R.layout.schedule, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScheduleBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // A null lookup leaves this block with id set to that view's id, skipping the constructor.
    missingId: {
      id = R.id.listViewVisits;
      ListView listViewVisits = ViewBindings.findChildViewById(rootView, id);
      if (listViewVisits == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout, and it runs only
      // after both views are found.
      return new ScheduleBinding((LinearLayout) rootView, listViewVisits, toolbar);
    }
    // getResourceName turns the numeric id into its "package:type/entry" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
