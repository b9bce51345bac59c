/*
 * Describes one menu entry: its text, icon, an Android Intent and a list of child entries, so
 * entries can nest into submenus. It is Parcelable. writeToParcel and the private Parcel
 * constructor use the same field order, and children are written as a MenuItemModel array. A whole
 * tree is therefore flattened and rebuilt recursively, one child per nested write or read.
 */
package se.drarezo.pager.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MenuItemModel implements Parcelable
{

    private String text;
    private String icon;
    private Intent intent;
    /**
     * Starts empty in both constructors; getOptions exposes this list itself, not a copy.
     */
    private List<MenuItemModel> options;

    public MenuItemModel() {
        this.options = new ArrayList<MenuItemModel>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.text);
        dest.writeString(this.icon);
        // The Intent is written as a nested Parcelable, and a null intent is read back as null.
        dest.writeParcelable(this.intent, 0);
        dest.writeParcelableArray(this.options.toArray(new MenuItemModel[this.options.size()]), 0);
    }

    private MenuItemModel(Parcel in) {
        this.text = in.readString();
        this.icon = in.readString();
        // Intent's class loader rebuilds the Intent. Children use MenuItemModel's loader, so each
        // child goes through this same constructor via CREATOR.
        this.intent = in.readParcelable(Intent.class.getClassLoader());
        Parcelable[] parcelables = in.readParcelableArray(MenuItemModel.class.getClassLoader());
        this.options = new ArrayList<MenuItemModel>();
        for (int i = 0; i < parcelables.length; i++) {
            this.options.add((MenuItemModel) parcelables[i]);
        }
    }

    public static final Parcelable.Creator<MenuItemModel> CREATOR = new Parcelable.Creator<MenuItemModel>() {
        public MenuItemModel createFromParcel(Parcel in) {
            return new MenuItemModel(in);
        }

        public MenuItemModel[] newArray(int size) {
            return new MenuItemModel[size];
        }
    };

    public String getIcon() {
        return this.icon;
    }

    public Intent getIntent() {
        return this.intent;
    }

    public List<MenuItemModel> getOptions() {
        return this.options;
    }

    public String getText() {
        return this.text;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    /**
     * Replaces all existing children. A null array throws from Arrays.asList, and an empty array
     * leaves an empty list.
     */
    public void setOptions(MenuItemModel[] options) {
        // Copied into a growable list so that addOption keeps working afterwards
        this.options = new ArrayList<MenuItemModel>(Arrays.asList(options));
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addOption(MenuItemModel option) {
        this.options.add(option);
    }
}
