/*
 * Backs a list view of NavDrawerItem rows by inflating drawer_list_item, reusing recycled row
 * views and filling each row's icon, title and optional counter from the item at that position. A
 * custom typeface is loaded once in the constructor and applied to every icon view, so the icon
 * string is drawn in that font.
 */
package se.drarezo.pager.ui.drawer;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import se.drarezo.pager.R;

public class NavDrawerListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NavDrawerItem> items;
    private Typeface typeface;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> items) {
        this.context = context;
        this.items = items;
        // Loaded once here instead of once per row in getView.
        typeface = Typeface.createFromAsset(context.getAssets(), "lasfont.ttf");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an item only while the list is
        // not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView triggers inflation; a recycled row keeps its views and is fully
        // re-bound below.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
        }

        TextView icon = (TextView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        TextView txtCount = (TextView) convertView.findViewById(R.id.counter);

        NavDrawerItem item = items.get(position);

        // displaying navigation drawer icons
        icon.setTypeface(typeface);
        icon.setText(item.getIcon());
        txtTitle.setText(item.getTitle());

        // The counter has to be hidden explicitly when it is off, because a recycled row may still
        // show the count of the item it held before.
        if (item.getCounterVisibility()) {
            txtCount.setText(item.getCount());
            txtCount.setVisibility(View.VISIBLE);
        } else {
            // hide the counter view
            txtCount.setVisibility(View.GONE);
        }

        return convertView;
    }
}
