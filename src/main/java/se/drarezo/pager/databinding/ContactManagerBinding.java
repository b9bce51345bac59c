/*
 * Binds the contact_manager layout to typed fields for its add button, contact list and checkbox
 * under a LinearLayout root. inflate inflates unattached and defers to bind. bind checks the three
 * ids in that order and throws naming the first absent one, so every binding holds all three
 * views.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class ContactManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addContactButton;

  @NonNull
  public final ListView contactList;

  @NonNull
  public final CheckBox showInvisible;

  private ContactManagerBinding(@NonNull LinearLayout rootView, @NonNull Button addContactButton,
      @NonNull ListView contactList, @NonNull CheckBox showInvisible) {
    this.rootView = rootView;
    this.addContactButton = addContactButton;
    this.contactList = contactList;
    this.showInvisible = showInvisible;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_manager, parent, false);
    // Attaching happens here, not in the inflater, so it occurs once and only when attachToParent
    // is true; parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactManagerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Each null lookup breaks out of this block to the throw and skips the later lookups.
    missingId: {
      id = R.id.addContactButton;
      Button addContactButton = ViewBindings.findChildViewById(rootView, id);
      if (addContactButton == null) {
        break missingId;
      }

      id = R.id.contactList;
      ListView contactList = ViewBindings.findChildViewById(rootView, id);
      if (contactList == null) {
        break missingId;
      }

      id = R.id.showInvisible;
      CheckBox showInvisible = ViewBindings.findChildViewById(rootView, id);
      if (showInvisible == null) {
        break missingId;
      }

      // Requires a LinearLayout root, or the cast throws ClassCastException.
      return new ContactManagerBinding((LinearLayout) rootView, addContactButton, contactList,
          showInvisible);
    }
    // For example, a layout lacking showInvisible gets past both earlier lookups, and the message
    // names R.id.showInvisible.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
