/*
 * Maps data-binding layouts to their binding classes. A static table turns each known layout
 * resource id into a local number from 1 to 12. getDataBinder switches on that number, checks the
 * view's tag against the expected tag string and constructs the matching binding. getLayoutId does
 * the reverse lookup from tag string to resource id, convertBrIdToString turns BR ids into names,
 * and collectDependencies returns the library's base-adapter mapper as this mapper's one
 * dependency.
 */
package se.drarezo.pager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.drarezo.pager.databinding.AccessoryDetailsBindingImpl;
import se.drarezo.pager.databinding.AccessoryProgrammingBindingImpl;
import se.drarezo.pager.databinding.ActivityAutoLogoutBindingImpl;
import se.drarezo.pager.databinding.ActivityRecordEditorBindingImpl;
import se.drarezo.pager.databinding.ActivityRegistrationBindingImpl;
import se.drarezo.pager.databinding.BeaconAddingBindingImpl;
import se.drarezo.pager.databinding.ConfirmLoginBindingImpl;
import se.drarezo.pager.databinding.FragmentSecTagLoginBindingImpl;
import se.drarezo.pager.databinding.ListItemRecordFieldAlarmBindingImpl;
import se.drarezo.pager.databinding.ListItemRecordFieldReferenceBindingImpl;
import se.drarezo.pager.databinding.ListItemRecordFieldStringBindingImpl;
import se.drarezo.pager.databinding.LoneWorkerBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key.
     * getDataBinder reads 0 as a layout this table does not know.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(12);

    static {
        layoutIds.put(R.layout.activity_auto_logout, 1);
        layoutIds.put(R.layout.activity_beacon_adding, 2);
        layoutIds.put(R.layout.activity_confirm_login, 3);
        layoutIds.put(R.layout.activity_record_editor, 4);
        layoutIds.put(R.layout.activity_registration, 5);
        layoutIds.put(R.layout.fragment_accessory_details, 6);
        layoutIds.put(R.layout.fragment_accessory_programming, 7);
        layoutIds.put(R.layout.fragment_lone_worker, 8);
        layoutIds.put(R.layout.fragment_sectag_login, 9);
        layoutIds.put(R.layout.list_item_record_field_alarm, 10);
        layoutIds.put(R.layout.list_item_record_field_reference, 11);
        layoutIds.put(R.layout.list_item_record_field_string, 12);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: a layout id missing from the table gives 0, skips the whole block and returns
        // null without looking at the view.
        int localizedLayoutId2 = layoutIds.get(layoutId);
        if (localizedLayoutId2 > 0) {
            Object tag = view.getTag();
            // A known layout whose root view has no tag is an error rather than a miss, so it
            // throws at the else branch instead of returning null.
            if (tag != null) {
                // Each case accepts only its exact tag string. A known layout with any other tag
                // throws IllegalArgumentException that names the layout and the tag received. A
                // number outside 1 to 12 falls out of the switch and returns null.
                switch (localizedLayoutId2) {
                    case 1:
                        if ("layout/activity_auto_logout_0".equals(tag)) {
                            return new ActivityAutoLogoutBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_auto_logout is invalid. Received: " + tag);
                    case 2:
                        if ("layout/activity_beacon_adding_0".equals(tag)) {
                            return new BeaconAddingBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_beacon_adding is invalid. Received: " + tag);
                    case 3:
                        if ("layout/activity_confirm_login_0".equals(tag)) {
                            return new ConfirmLoginBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_confirm_login is invalid. Received: " + tag);
                    case 4:
                        if ("layout/activity_record_editor_0".equals(tag)) {
                            return new ActivityRecordEditorBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_record_editor is invalid. Received: " + tag);
                    case 5:
                        if ("layout/activity_registration_0".equals(tag)) {
                            return new ActivityRegistrationBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_registration is invalid. Received: " + tag);
                    case 6:
                        if ("layout/fragment_accessory_details_0".equals(tag)) {
                            return new AccessoryDetailsBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_accessory_details is invalid. Received: " + tag);
                    case 7:
                        if ("layout/fragment_accessory_programming_0".equals(tag)) {
                            return new AccessoryProgrammingBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_accessory_programming is invalid. Received: " + tag);
                    case 8:
                        if ("layout/fragment_lone_worker_0".equals(tag)) {
                            return new LoneWorkerBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_lone_worker is invalid. Received: " + tag);
                    case 9:
                        if ("layout/fragment_sectag_login_0".equals(tag)) {
                            return new FragmentSecTagLoginBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_sectag_login is invalid. Received: " + tag);
                    case 10:
                        if ("layout/list_item_record_field_alarm_0".equals(tag)) {
                            return new ListItemRecordFieldAlarmBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for list_item_record_field_alarm is invalid. Received: " + tag);
                    case 11:
                        if ("layout/list_item_record_field_reference_0".equals(tag)) {
                            return new ListItemRecordFieldReferenceBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for list_item_record_field_reference is invalid. Received: " + tag);
                    case 12:
                        if ("layout/list_item_record_field_string_0".equals(tag)) {
                            return new ListItemRecordFieldStringBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for list_item_record_field_string is invalid. Received: " + tag);
                }
            } else {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // The array form never builds a binding. It returns null for a null or empty array, for an
        // unknown layout, or when the first view has a tag. It throws only when a known layout's
        // first view has no tag. No layout in this table is ever bound from several root views by
        // this mapper.
        if (views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // The lookup inside the condition runs only when tag is non-null. A null tag and an
        // unknown tag both yield 0, and 0 is never a valid Android resource id.
        if (tag == null || (tmpVal = LayoutIdLookup.layoutIdMap.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids other than 0 to 4 return null, as SparseArray.get does for absent keys.
        return BrIdLookup.brNames.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * The two lookup tables live in nested classes, so Java builds them only on first use of
     * getLayoutId or convertBrIdToString.
     */
    private static class BrIdLookup {
        /**
         * Each entry must match the BR constant with the same value. Id 0 is _all.
         */
        static final SparseArray<String> brNames = new SparseArray<>(5);

        static {
            brNames.put(0, "_all");
            brNames.put(1, "recordAlarmField");
            brNames.put(2, "recordReferenceField");
            brNames.put(3, "recordStringField");
            brNames.put(4, "viewModel");
        }
    }

    private static class LayoutIdLookup {
        /**
         * Keys are the same tag strings that getDataBinder compares against. A new layout needs an
         * entry in layoutIds, a case in the switch and an entry here.
         */
        static final HashMap<String, Integer> layoutIdMap = new HashMap<>(12);

        static {
            layoutIdMap.put("layout/activity_auto_logout_0", R.layout.activity_auto_logout);
            layoutIdMap.put("layout/activity_beacon_adding_0", R.layout.activity_beacon_adding);
            layoutIdMap.put("layout/activity_confirm_login_0", R.layout.activity_confirm_login);
            layoutIdMap.put("layout/activity_record_editor_0", R.layout.activity_record_editor);
            layoutIdMap.put("layout/activity_registration_0", R.layout.activity_registration);
            layoutIdMap.put("layout/fragment_accessory_details_0", R.layout.fragment_accessory_details);
            layoutIdMap.put("layout/fragment_accessory_programming_0", R.layout.fragment_accessory_programming);
            layoutIdMap.put("layout/fragment_lone_worker_0", R.layout.fragment_lone_worker);
            layoutIdMap.put("layout/fragment_sectag_login_0", R.layout.fragment_sectag_login);
            layoutIdMap.put("layout/list_item_record_field_alarm_0", R.layout.list_item_record_field_alarm);
            layoutIdMap.put("layout/list_item_record_field_reference_0", R.layout.list_item_record_field_reference);
            layoutIdMap.put("layout/list_item_record_field_string_0", R.layout.list_item_record_field_string);
        }
    }
}
