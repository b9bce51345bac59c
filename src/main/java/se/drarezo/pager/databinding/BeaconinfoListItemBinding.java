/*
 * Binds the beaconinfo_list_item layout to typed fields: one image view and three text views under
 * a RelativeLayout root. Both inflate overloads inflate the layout unattached and pass its root to
 * bind. bind finds each child by id in a fixed order, then either builds the binding or throws
 * naming the first id not found.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class BeaconinfoListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView beaconIcon;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textViewDistance;

  @NonNull
  public final TextView textViewTime;

  private BeaconinfoListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView beaconIcon, @NonNull TextView textView,
      @NonNull TextView textViewDistance, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.beaconIcon = beaconIcon;
    this.textView = textView;
    this.textViewDistance = textViewDistance;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BeaconinfoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back unattached and the caller must place getRoot() in
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BeaconinfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when attachToParent is true, so parent only supplies layout
    // params and addView below does the attaching. A true attachToParent therefore needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.beaconinfo_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BeaconinfoListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.beaconIcon;
      ImageView beaconIcon = ViewBindings.findChildViewById(rootView, id);
      if (beaconIcon == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textViewDistance;
      TextView textViewDistance = ViewBindings.findChildViewById(rootView, id);
      if (textViewDistance == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The cast requires the root to be a
      // RelativeLayout, or it throws ClassCastException.
      return new BeaconinfoListItemBinding((RelativeLayout) rootView, beaconIcon, textView,
          textViewDistance, textViewTime);
    }
    // Only a break gets here, with id left at the first lookup that failed. For example, if
    // beaconIcon is found but textView is not, the message names R.id.textView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
