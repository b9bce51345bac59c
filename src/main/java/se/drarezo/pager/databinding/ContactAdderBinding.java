/*
 * Binds the contact_adder layout, a ScrollView root holding two EditText fields and a save button,
 * to typed fields. inflate always inflates unattached and ends in bind. bind looks up the three
 * ids in order and throws with the first missing one's resource name.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

public final class ContactAdderBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText contactNameEditText;

  @NonNull
  public final EditText contactPhoneEditText;

  @NonNull
  public final Button contactSaveButton;

  private ContactAdderBinding(@NonNull ScrollView rootView,
      @NonNull EditText contactNameEditText, @NonNull EditText contactPhoneEditText,
      @NonNull Button contactSaveButton) {
    this.rootView = rootView;
    this.contactNameEditText = contactNameEditText;
    this.contactPhoneEditText = contactPhoneEditText;
    this.contactSaveButton = contactSaveButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactAdderBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false attach: the caller receives a parentless root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactAdderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the addView below attaches exactly once
    // when asked.
    View root = inflater.inflate(R.layout.contact_adder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactAdderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Any failed lookup breaks here to the throw, so a binding is never built with a null field.
    missingId: {
      id = R.id.contactNameEditText;
      EditText contactNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (contactNameEditText == null) {
        break missingId;
      }

      id = R.id.contactPhoneEditText;
      EditText contactPhoneEditText = ViewBindings.findChildViewById(rootView, id);
      if (contactPhoneEditText == null) {
        break missingId;
      }

      id = R.id.contactSaveButton;
      Button contactSaveButton = ViewBindings.findChildViewById(rootView, id);
      if (contactSaveButton == null) {
        break missingId;
      }

      // The root must be a ScrollView for this cast to succeed.
      return new ContactAdderBinding((ScrollView) rootView, contactNameEditText,
          contactPhoneEditText, contactSaveButton);
    }
    // If contactNameEditText and contactPhoneEditText are found but contactSaveButton is not, id
    // is R.id.contactSaveButton and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
