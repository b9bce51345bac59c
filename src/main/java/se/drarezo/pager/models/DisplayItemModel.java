/*
 * Holds one displayable item: id, priority, two colors, icon, layout name, four text slots, a list
 * of menu options and the sending client number. It can be passed between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must use the same field order and
 * types, because Parcel data carries no field names. The options are nested MenuItemModel objects,
 * which flatten themselves the same way.
 */
package se.drarezo.pager.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DisplayItemModel implements Parcelable {

    private long id;
    private int priority;
    private int backgroundColor;
    private int foregroundColor;
    private String icon;
    private String layout;
    private String left;
    private String right;
    private String top;
    private String bottom;
    /**
     * Both constructors start this as an empty list. No setter replaces it, and getOptions returns
     * the list itself, so callers that change it change the model.
     */
    private List<MenuItemModel> options;
    private int sendingClient;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the format: id, priority, the two colors, six strings (icon, layout,
        // left, right, top, bottom), the option array, then sendingClient.
        dest.writeLong(this.id);
        dest.writeInt(this.priority);
        dest.writeInt(this.backgroundColor);
        dest.writeInt(this.foregroundColor);
        dest.writeString(this.icon);
        dest.writeString(this.layout);
        dest.writeString(this.left);
        dest.writeString(this.right);
        dest.writeString(this.top);
        dest.writeString(this.bottom);
        // The list is copied into an array sized to it. For two options this writes a two-element
        // array, which the reader gets back as Parcelable[].
        dest.writeParcelableArray(this.options.toArray(new MenuItemModel[this.options.size()]), 0);
        dest.writeInt(this.sendingClient);
    }

    /**
     * Only the option list is set up; the numbers stay 0 and the strings stay null until setters
     * run.
     */
    public DisplayItemModel() {
        this.options = new ArrayList<>();
    }

    /**
     * Reached only through CREATOR. A field added to writeToParcel must be read here at the same
     * position, or every value after it shifts.
     */
    private DisplayItemModel(Parcel in) {
        this.id = in.readLong();
        this.priority = in.readInt();
        this.backgroundColor = in.readInt();
        this.foregroundColor = in.readInt();
        this.icon = in.readString();
        this.layout = in.readString();
        this.left = in.readString();
        this.right = in.readString();
        this.top = in.readString();
        this.bottom = in.readString();
        // MenuItemModel's class loader lets the Parcel load the option class while rebuilding each
        // element.
        Parcelable[] parcelables = in.readParcelableArray(MenuItemModel.class.getClassLoader());
        this.options = new ArrayList<>();
        // The array comes back typed as Parcelable[], so each element is cast and copied into a
        // new list instead of cast as a whole.
        for (int i = 0; i < parcelables.length; i++) {
            this.options.add((MenuItemModel) parcelables[i]);
        }

        // Read last to match its place after the option array in writeToParcel.
        this.sendingClient = in.readInt();
    }

    /**
     * Android finds this static field by name to rebuild items from a Parcel, and newArray
     * allocates typed arrays when a parent writes several items.
     */
    public static final Parcelable.Creator<DisplayItemModel> CREATOR = new Parcelable.Creator<DisplayItemModel>() {
        public DisplayItemModel createFromParcel(Parcel in) {
            return new DisplayItemModel(in);
        }

        public DisplayItemModel[] newArray(int size) {
            return new DisplayItemModel[size];
        }
    };

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getBottom() {
        return this.bottom;
    }

    public int getForegroundColor() {
        return this.foregroundColor;
    }

    public String getIcon() {
        return this.icon;
    }

    public long getId() {
        return this.id;
    }

    public String getLayout() {
        return this.layout;
    }

    public String getLeft() {
        return this.left;
    }

    /**
     * Returns the live list, not a copy; addOption appends to this same list.
     */
    public List<MenuItemModel> getOptions() {
        return this.options;
    }

    public int getPriority() {
        return this.priority;
    }

    public String getRight() {
        return this.right;
    }

    public int getSendingClient() { return this.sendingClient; }

    public String getTop() {
        return this.top;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    public void setForegroundColor(int foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public void setPriority(int priority) { this.priority = priority; }

    public void setRight(String right) {
        this.right = right;
    }

    public void setSendingClient(int client) { this.sendingClient = client; }

    public void setTop(String top) {
        this.top = top;
    }

    public void addOption(MenuItemModel option) {
        this.options.add(option);
    }
}
