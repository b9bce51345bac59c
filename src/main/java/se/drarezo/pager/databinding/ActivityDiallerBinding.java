/*
 * Holds typed references to the views with ids in the dialler layout: a dial image button, twelve
 * keypad buttons (0 to 9, hash, star), a delete image button, a table layout with five rows, and a
 * text view for the dialled number. An instance comes from inflate, which inflates the layout and
 * hands the new root to bind, or from bind on a tree that is already inflated. bind looks each id
 * up once, in a fixed order, and either returns a binding with every field set or throws on the
 * first id it cannot find, so no field of a built instance is null.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.drarezo.pager.R;

/**
 * getRoot returns the layout's top LinearLayout, which is the view to put on screen; the public
 * fields reach the views inside it.
 */
public final class ActivityDiallerBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind casts the root to LinearLayout, so a root of
   * any other type fails with ClassCastException after all ids are found.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonDial;

  /**
   * Each digit field holds the button whose id ends in that digit; nothing in this class attaches
   * listeners or text to these views.
   */
  @NonNull
  public final Button buttonDial0;

  @NonNull
  public final Button buttonDial1;

  @NonNull
  public final Button buttonDial2;

  @NonNull
  public final Button buttonDial3;

  @NonNull
  public final Button buttonDial4;

  @NonNull
  public final Button buttonDial5;

  @NonNull
  public final Button buttonDial6;

  @NonNull
  public final Button buttonDial7;

  @NonNull
  public final Button buttonDial8;

  @NonNull
  public final Button buttonDial9;

  @NonNull
  public final ImageButton buttonDialDelete;

  @NonNull
  public final Button buttonDialHash;

  @NonNull
  public final Button buttonDialStar;

  /**
   * Container views are bound too, so bind fails if any row id is removed from the layout, even
   * when no caller uses that row.
   */
  @NonNull
  public final TableLayout tableLayout1;

  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableRow tableRow3;

  @NonNull
  public final TableRow tableRow4;

  @NonNull
  public final TableRow tableRow5;

  /**
   * The binding keeps no copy of the dialled number; it lives only in this view's text.
   */
  @NonNull
  public final TextView textViewDialNumber;

  /**
   * Private, so bind is the only way to build an instance, and bind has already checked every
   * argument for null.
   */
  private ActivityDiallerBinding(@NonNull LinearLayout rootView, @NonNull ImageButton buttonDial,
      @NonNull Button buttonDial0, @NonNull Button buttonDial1, @NonNull Button buttonDial2,
      @NonNull Button buttonDial3, @NonNull Button buttonDial4, @NonNull Button buttonDial5,
      @NonNull Button buttonDial6, @NonNull Button buttonDial7, @NonNull Button buttonDial8,
      @NonNull Button buttonDial9, @NonNull ImageButton buttonDialDelete,
      @NonNull Button buttonDialHash, @NonNull Button buttonDialStar,
      @NonNull TableLayout tableLayout1, @NonNull TableRow tableRow1, @NonNull TableRow tableRow2,
      @NonNull TableRow tableRow3, @NonNull TableRow tableRow4, @NonNull TableRow tableRow5,
      @NonNull TextView textViewDialNumber) {
    this.rootView = rootView;
    this.buttonDial = buttonDial;
    this.buttonDial0 = buttonDial0;
    this.buttonDial1 = buttonDial1;
    this.buttonDial2 = buttonDial2;
    this.buttonDial3 = buttonDial3;
    this.buttonDial4 = buttonDial4;
    this.buttonDial5 = buttonDial5;
    this.buttonDial6 = buttonDial6;
    this.buttonDial7 = buttonDial7;
    this.buttonDial8 = buttonDial8;
    this.buttonDial9 = buttonDial9;
    this.buttonDialDelete = buttonDialDelete;
    this.buttonDialHash = buttonDialHash;
    this.buttonDialStar = buttonDialStar;
    this.tableLayout1 = tableLayout1;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow3 = tableRow3;
    this.tableRow4 = tableRow4;
    this.tableRow5 = tableRow5;
    this.textViewDialNumber = textViewDialNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiallerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiallerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, because with true the inflater would return the parent
    // instead of the layout's own root, and bind needs that root; layout params are still built
    // from parent when one is given.
    View root = inflater.inflate(R.layout.activity_dialler, parent, false);
    if (attachToParent) {
      // Attaching by hand has the same effect as letting the inflater attach; if attachToParent is
      // true while parent is null, this line throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiallerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump past the return to the error path below, with
    // id still holding the id that failed.
    missingId: {
      // The lookup order only decides which id is reported when several are missing. For example,
      // if buttonDial3 and tableRow2 are both absent, the block breaks at buttonDial3 and only
      // that name appears in the message.
      id = R.id.buttonDial;
      ImageButton buttonDial = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial == null) {
        break missingId;
      }

      id = R.id.buttonDial0;
      Button buttonDial0 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial0 == null) {
        break missingId;
      }

      id = R.id.buttonDial1;
      Button buttonDial1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial1 == null) {
        break missingId;
      }

      id = R.id.buttonDial2;
      Button buttonDial2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial2 == null) {
        break missingId;
      }

      id = R.id.buttonDial3;
      Button buttonDial3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial3 == null) {
        break missingId;
      }

      id = R.id.buttonDial4;
      Button buttonDial4 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial4 == null) {
        break missingId;
      }

      id = R.id.buttonDial5;
      Button buttonDial5 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial5 == null) {
        break missingId;
      }

      id = R.id.buttonDial6;
      Button buttonDial6 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial6 == null) {
        break missingId;
      }

      id = R.id.buttonDial7;
      Button buttonDial7 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial7 == null) {
        break missingId;
      }

      id = R.id.buttonDial8;
      Button buttonDial8 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial8 == null) {
        break missingId;
      }

      id = R.id.buttonDial9;
      Button buttonDial9 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDial9 == null) {
        break missingId;
      }

      id = R.id.buttonDialDelete;
      ImageButton buttonDialDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialDelete == null) {
        break missingId;
      }

      id = R.id.buttonDialHash;
      Button buttonDialHash = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialHash == null) {
        break missingId;
      }

      id = R.id.buttonDialStar;
      Button buttonDialStar = ViewBindings.findChildViewById(rootView, id);
      if (buttonDialStar == null) {
        break missingId;
      }

      id = R.id.tableLayout1;
      TableLayout tableLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout1 == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.tableRow3;
      TableRow tableRow3 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow3 == null) {
        break missingId;
      }

      id = R.id.tableRow4;
      TableRow tableRow4 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow4 == null) {
        break missingId;
      }

      id = R.id.tableRow5;
      TableRow tableRow5 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow5 == null) {
        break missingId;
      }

      id = R.id.textViewDialNumber;
      TextView textViewDialNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewDialNumber == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups succeeded.
      return new ActivityDiallerBinding((LinearLayout) rootView, buttonDial, buttonDial0,
          buttonDial1, buttonDial2, buttonDial3, buttonDial4, buttonDial5, buttonDial6, buttonDial7,
          buttonDial8, buttonDial9, buttonDialDelete, buttonDialHash, buttonDialStar, tableLayout1,
          tableRow1, tableRow2, tableRow3, tableRow4, tableRow5, textViewDialNumber);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, which makes
    // the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout that no longer matches this class is caught at bind time rather
    // than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
