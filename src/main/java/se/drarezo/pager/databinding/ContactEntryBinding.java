/*
 * Binds the contact_entry layout, a LinearLayout holding one text view, to a typed field. Both
 * inflate overloads pass the unattached root to bind, which succeeds only if the child with id
 * contactEntryText is present.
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

public final class ContactEntryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contactEntryText;

  private ContactEntryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contactEntryText) {
    this.rootView = rootView;
    this.contactEntryText = contactEntryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.contact_entry, parent, false);
    // A true attachToParent calls addView on parent, so parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactEntryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.contactEntryText;
      TextView contactEntryText = ViewBindings.findChildViewById(rootView, id);
      if (contactEntryText == null) {
        break missingId;
      }

      // Reached only once the single lookup succeeds; the root must be a LinearLayout for the
      // cast.
      return new ContactEntryBinding((LinearLayout) rootView, contactEntryText);
    }
    // With only one lookup, id is always R.id.contactEntryText when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
