/*
 * Binds the visit planning layout to typed fields: a LinearLayout that groups actions and
 * reminders, one ListView for actions, one for reminders, and a toolbar. An instance comes from
 * inflate, which inflates the layout and passes the root to bind, or from bind on a tree that is
 * already inflated. bind looks the four ids up in order and throws, naming the first one it cannot
 * find.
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

public final class ActivityPlanningVisitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The wrapper of both lists is bound as well, so bind requires it to exist even though each list
   * is bound on its own.
   */
  @NonNull
  public final LinearLayout linearLayoutActionsAndReminders;

  /**
   * The binding sets no adapter on either list; both come back empty until someone else fills
   * them.
   */
  @NonNull
  public final ListView listViewActions;

  @NonNull
  public final ListView listViewReminders;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPlanningVisitBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutActionsAndReminders, @NonNull ListView listViewActions,
      @NonNull ListView listViewReminders, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.linearLayoutActionsAndReminders = linearLayoutActionsAndReminders;
    this.listViewActions = listViewActions;
    this.listViewReminders = listViewReminders;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlanningVisitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlanningVisitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root instead of parent; attaching, if asked for,
    // happens on the next line.
    View root = inflater.inflate(R.layout.activity_planning_visit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlanningVisitBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Example: if listViewReminders is missing, the first two lookups succeed, id is set to
    // listViewReminders, and the break skips the return, so only that name is reported.
    missingId: {
      id = R.id.linearLayoutActionsAndReminders;
      LinearLayout linearLayoutActionsAndReminders = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutActionsAndReminders == null) {
        break missingId;
      }

      id = R.id.listViewActions;
      ListView listViewActions = ViewBindings.findChildViewById(rootView, id);
      if (listViewActions == null) {
        break missingId;
      }

      id = R.id.listViewReminders;
      ListView listViewReminders = ViewBindings.findChildViewById(rootView, id);
      if (listViewReminders == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a LinearLayout and throws ClassCastException
      // otherwise.
      return new ActivityPlanningVisitBinding((LinearLayout) rootView,
          linearLayoutActionsAndReminders, listViewActions, listViewReminders, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
