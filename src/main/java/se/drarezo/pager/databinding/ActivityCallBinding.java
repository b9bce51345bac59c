/*
 * Gives typed access to the call screen's views: a ConstraintLayout root containing a check box,
 * six numbered buttons, an icon text view, a swipe button, a table layout and two text views.
 * inflate creates the layout detached, optionally adds it to the parent, and passes the root to
 * bind. bind resolves each required child by ID in field order and constructs the binding, or
 * throws naming the first ID it cannot find. The linearLayout field is the root itself rather than
 * a looked-up child.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;
import se.drarezo.ui.FontIconTextView;
import se.drarezo.ui.SwipeButton;

/**
 * A view binding class for the layout file res/layout/activity_call.xml
 * This binds the layout when being used with `findViewById(int id)`
 */
public final class ActivityCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkBoxClearDown;

  @NonNull
  public final Button customButton1;

  @NonNull
  public final Button customButton2;

  @NonNull
  public final Button customButton3;

  @NonNull
  public final Button customButton4;

  @NonNull
  public final Button customButton5;

  @NonNull
  public final Button customButton6;

  @NonNull
  public final FontIconTextView fontIconTextView2;

  /**
   * Holds the same object as rootView, since bind assigns the root to it instead of searching for
   * an ID.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final SwipeButton swipeButtonDisconnect;

  @NonNull
  public final TableLayout tableLayoutButtons;

  @NonNull
  public final TextView textViewCallee;

  @NonNull
  public final TextView textViewStatus;

  /**
   * Arguments follow field order and are assigned without checks; only bind calls this
   * constructor, after every lookup has returned non-null.
   */
  private ActivityCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checkBoxClearDown, @NonNull Button customButton1,
      @NonNull Button customButton2, @NonNull Button customButton3, @NonNull Button customButton4,
      @NonNull Button customButton5, @NonNull Button customButton6,
      @NonNull FontIconTextView fontIconTextView2, @NonNull ConstraintLayout linearLayout,
      @NonNull SwipeButton swipeButtonDisconnect, @NonNull TableLayout tableLayoutButtons,
      @NonNull TextView textViewCallee, @NonNull TextView textViewStatus) {
    this.rootView = rootView;
    this.checkBoxClearDown = checkBoxClearDown;
    this.customButton1 = customButton1;
    this.customButton2 = customButton2;
    this.customButton3 = customButton3;
    this.customButton4 = customButton4;
    this.customButton5 = customButton5;
    this.customButton6 = customButton6;
    this.fontIconTextView2 = fontIconTextView2;
    this.linearLayout = linearLayout;
    this.swipeButtonDisconnect = swipeButtonDisconnect;
    this.tableLayoutButtons = tableLayoutButtons;
    this.textViewCallee = textViewCallee;
    this.textViewStatus = textViewStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so root is the inflated layout, not the parent, which is the
    // view bind needs to search from.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this block, leaving id at the view that was not found for the
    // message after it.
    missingId: {
      id = R.id.checkBoxClearDown;
      AppCompatCheckBox checkBoxClearDown = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxClearDown == null) {
        break missingId;
      }

      // The six buttons are checked in order 1 to 6; if buttons 3 and 5 are both absent, the
      // exception names customButton3.
      id = R.id.customButton1;
      Button customButton1 = ViewBindings.findChildViewById(rootView, id);
      if (customButton1 == null) {
        break missingId;
      }

      id = R.id.customButton2;
      Button customButton2 = ViewBindings.findChildViewById(rootView, id);
      if (customButton2 == null) {
        break missingId;
      }

      id = R.id.customButton3;
      Button customButton3 = ViewBindings.findChildViewById(rootView, id);
      if (customButton3 == null) {
        break missingId;
      }

      id = R.id.customButton4;
      Button customButton4 = ViewBindings.findChildViewById(rootView, id);
      if (customButton4 == null) {
        break missingId;
      }

      id = R.id.customButton5;
      Button customButton5 = ViewBindings.findChildViewById(rootView, id);
      if (customButton5 == null) {
        break missingId;
      }

      id = R.id.customButton6;
      Button customButton6 = ViewBindings.findChildViewById(rootView, id);
      if (customButton6 == null) {
        break missingId;
      }

      id = R.id.fontIconTextView2;
      FontIconTextView fontIconTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (fontIconTextView2 == null) {
        break missingId;
      }

      // The root's own ID is not searched for, because findChildViewById looks only inside the
      // root's children; the root is cast and reused instead.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      id = R.id.swipeButtonDisconnect;
      SwipeButton swipeButtonDisconnect = ViewBindings.findChildViewById(rootView, id);
      if (swipeButtonDisconnect == null) {
        break missingId;
      }

      id = R.id.tableLayoutButtons;
      // The table layout is looked up on its own; nothing here checks that the buttons sit inside
      // it.
      TableLayout tableLayoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutButtons == null) {
        break missingId;
      }

      id = R.id.textViewCallee;
      TextView textViewCallee = ViewBindings.findChildViewById(rootView, id);
      if (textViewCallee == null) {
        break missingId;
      }

      id = R.id.textViewStatus;
      TextView textViewStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatus == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once as linearLayout.
      return new ActivityCallBinding((ConstraintLayout) rootView, checkBoxClearDown, customButton1,
          customButton2, customButton3, customButton4, customButton5, customButton6,
          fontIconTextView2, linearLayout, swipeButtonDisconnect, tableLayoutButtons, textViewCallee,
          textViewStatus);
    }
    // Resolves the numeric ID to its full resource name for the message, in a package:id/entry
    // form such as one ending in id/textViewStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
