/*
 * Binds the action_view_separator_list_item layout, whose root is a single TextView, through view
 * binding with no data binding: inflate creates the view and bind wraps it.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import se.drarezo.pager.R;

public final class ActionViewSeparatorListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ActionViewSeparatorListItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionViewSeparatorListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionViewSeparatorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, so parent still supplies layout
    // parameters; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.action_view_separator_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionViewSeparatorListItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast fails if the root is not a TextView.
    return new ActionViewSeparatorListItemBinding((TextView) rootView);
  }
}
