package se.drarezo.pager.models;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The alarm list's items. An adapter keeps this same instance, so synchronize changes the contents
 * in place.
 */
public class DisplayItemModelCollection extends ArrayList<DisplayItemModel> {

    /**
     * Replaces the contents with the display items in the array, in its order. Anything else in the
     * array is skipped.
     */
    public void synchronize(Parcelable[] items) {
        clear();
        for (Parcelable item : items) {
            if (item instanceof DisplayItemModel) {
                add((DisplayItemModel) item);
            }
        }
    }
}
