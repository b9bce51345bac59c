/*
 * Binds the role-selection layout's views by id. inflate builds
 * R.layout.fragment_sectag_roleselection without attaching it, optionally adds it to the parent,
 * and hands the root to bind. bind looks up the OK button and the role list, wraps them with the
 * root, and throws NullPointerException naming the first id it cannot find.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class FragmentSectagRoleselectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final ConstraintLayout linearLayout4;

  @NonNull
  public final ListView rolesListView;

  private FragmentSectagRoleselectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buttonOk, @NonNull ConstraintLayout linearLayout4,
      @NonNull ListView rolesListView) {
    this.rootView = rootView;
    this.buttonOk = buttonOk;
    this.linearLayout4 = linearLayout4;
    this.rolesListView = rolesListView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSectagRoleselectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSectagRoleselectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent can still supply layout params.
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_sectag_roleselection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSectagRoleselectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the missing view's
    // id for the message below.
    missingId: {
      id = R.id.buttonOk;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      // linearLayout4 is the root itself, cast rather than looked up, so the root must be a
      // ConstraintLayout or a ClassCastException follows.
      ConstraintLayout linearLayout4 = (ConstraintLayout) rootView;

      id = R.id.rolesListView;
      ListView rolesListView = ViewBindings.findChildViewById(rootView, id);
      if (rolesListView == null) {
        break missingId;
      }

      return new FragmentSectagRoleselectionBinding((ConstraintLayout) rootView, buttonOk,
          linearLayout4, rolesListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
