/*
 * Fills a list view with ActionReminder rows, each showing a due time and an action name. The
 * adapter keeps a reference to the list it was given, and count, item and view lookups read that
 * list directly. As a result, the list's current contents are what each call sees.
 */
package se.drarezo.pager.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import se.drarezo.pager.R;

public class ActionReminderListAdapter extends ArrayAdapter<ActionReminder> {
  private List<ActionReminder> reminders;

  public ActionReminderListAdapter(Context context, List<ActionReminder> actionEntries) {
    super(context, 0, actionEntries);

    reminders = actionEntries;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public int getCount() {
    return reminders.size();
  }

  @Override
  public ActionReminder getItem(int position) {
    // A position at or past the end returns null instead of throwing. A negative position still
    // reaches List.get and throws.
    if (position < getCount()) {
      return reminders.get(position);
    }

    return null;
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, which matches hasStableIds returning false, since ids shift
    // whenever the list changes.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (position < getCount()) {
      ActionReminder reminder = reminders.get(position);

      LinearLayout tempView;

      // A recycled view is reused only when its class is exactly LinearLayout. Anything else,
      // including a subclass, causes a fresh reminder_list_item row to be inflated.
      if (convertView != null && convertView.getClass() == LinearLayout.class) {
        tempView = (LinearLayout) convertView;
      } else {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        tempView =
            (LinearLayout) inflater.inflate(R.layout.reminder_list_item, parent, false);
      }

      TextView dueTime = (TextView) tempView.findViewById(R.id.textViewDueTime);
      TextView actionName = (TextView) tempView.findViewById(R.id.textViewActionName);

      // Formats the due time with the device locale's default Date format; getDueTime must not
      // return null.
      dueTime.setText(reminder.getDueTime().toLocaleString());
      actionName.setText(reminder.getActionName());

      // Stores the reminder as the row's tag, so code that holds only the view can get the
      // reminder back.
      tempView.setTag(reminder);

      return tempView;
    }

    return null;
  }

  @Override
  public int getViewTypeCount() {
    return 1;
  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isEmpty() {
    return reminders.isEmpty();
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }
}
