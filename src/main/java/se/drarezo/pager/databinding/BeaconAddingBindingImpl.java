/*
 * Binds the beacon adding screen to its view model. The beacon ID is shown one way in
 * textViewBeaconId, and the position text is bound two ways with viewModel.position. Inputs that
 * change set bits in mDirtyFlags under a lock and request a rebind: a new view model, a LiveData
 * change, or invalidateAll. executeBindings then takes and clears the bits and refreshes only the
 * views whose bits were set. The reverse direction runs through positionTextListener, which a text
 * watcher on the EditText calls to push typed text into the position LiveData.
 */
package se.drarezo.pager.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import se.drarezo.pager.R;

public class BeaconAddingBindingImpl extends BeaconAddingBinding  {

    /**
     * No included layouts, so mapBindings has nothing to resolve from includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views without binding expressions are found by ID and placed in fixed slots 3 to 5 of the
     * array the private constructor reads. Slots 0 to 2 hold the root and the two bound views.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.textViewBeaconIdLabel, 4);
        sViewsWithIds.put(R.id.textViewBeaconPositionLabel, 5);
    }
    // writes the edited position text back into viewModel.position
    private InverseBindingListener positionTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the EditText's current contents as a String each time the text changes.
            java.lang.String positionText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextPositionCode);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            se.drarezo.pager.beacons.BeaconAddingActivity.BeaconAddingViewModel viewModel = mViewModel;
            // viewModel.getPosition()
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPositionNewValue = null;
            // viewModel.getPosition() != null
            boolean viewModelPositionJavaLangObjectNull = false;



            // If no view model is set, or it returns a null position LiveData, the typed text is
            // dropped without error.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPositionNewValue = viewModel.getPosition();

                viewModelPositionJavaLangObjectNull = (viewModelPositionNewValue) != (null);
                if (viewModelPositionJavaLangObjectNull) {


                    // Setting the value also notifies this binding through
                    // onChangeViewModelPosition, which schedules writing the same text back.
                    // TextViewBindingAdapter.setText skips unchanged text, so the round trip stops
                    // there.
                    viewModelPositionNewValue.setValue(((java.lang.String) positionText));
                }
            }
        }
    };

    public BeaconAddingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills an array of 6 views, matching the highest slot
        // index 5 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BeaconAddingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of LiveData fields tracked: beaconId as local field 0 and position as
        // local field 1. The slot order makes bindings[1] the beacon ID text view and bindings[2]
        // the EditText.
        super(bindingComponent, root, 2
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        // Clears the tags mapBindings used to locate these views; setRootTag then records this
        // binding on the root view.
        this.editTextPositionCode.setTag(null);
        this.textViewBeaconId.setTag(null);
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // Marks the initial binding so the first executeBindings also installs the text watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but 0x8 lies inside both masks used below, 0xd and 0xe.
                // So every view is refreshed anyway: 0x8 & 0xd = 0x8 and 0x8 & 0xe = 0x8, both
                // non-zero.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts: model replaced, LiveData changed or initial binding not yet
            // executed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the property ID of viewModel. Any other ID returns false so the caller knows this
        // layout has no such variable.
        if (4 == variableId) {
            setViewModel((se.drarezo.pager.beacons.BeaconAddingActivity.BeaconAddingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable se.drarezo.pager.beacons.BeaconAddingActivity.BeaconAddingViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is in both 0xd and 0xe, so a new model makes the next pass re-read and
            // re-register both beaconId and position.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId matches the index given to updateLiveDataRegistration. Returning true makes
        // the base class request a rebind; false ignores the change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBeaconId((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelPosition((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBeaconId(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelBeaconId, int fieldId) {
        // Whole-value changes of the LiveData arrive with fieldId 0; any other ID is ignored.
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            // 0x1 is only in mask 0xd, so the next pass refreshes textViewBeaconId and leaves the
            // EditText alone.
            mDirtyFlags |= 0x1L;
        }
        return true;
    }
    private boolean onChangeViewModelPosition(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPosition, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            // 0x2 is only in mask 0xe, so the next pass rewrites just the EditText.
            mDirtyFlags |= 0x2L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock; a change arriving during this pass sets
            // fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelBeaconIdGet = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelBeaconId = null;
        se.drarezo.pager.beacons.BeaconAddingActivity.BeaconAddingViewModel viewModel = mViewModel;
        java.lang.String viewModelPositionGet = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPosition = null;

        // 0xf covers all four flags, so any set bit enters here.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd = 0x1 | 0x4 | 0x8: the beacon ID changed, the model was replaced, or this is the
            // first binding.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.beaconId
                        viewModelBeaconId = viewModel.getBeaconId();
                    }
                    // Registering null removes any observer left on a previous model's LiveData. A
                    // non-null value is observed so later changes call onFieldChange with 0.
                    updateLiveDataRegistration(0, viewModelBeaconId);


                    // A missing model or LiveData leaves viewModelBeaconIdGet null, which clears
                    // the text view.
                    if (viewModelBeaconId != null) {
                        // read viewModel.beaconId.get()
                        viewModelBeaconIdGet = viewModelBeaconId.getValue();
                    }
            }
            // 0xe = 0x2 | 0x4 | 0x8: the position changed, the model was replaced, or this is the
            // first binding.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.position
                        viewModelPosition = viewModel.getPosition();
                    }
                    // Observed as local field 1, so later position changes reach
                    // onChangeViewModelPosition.
                    updateLiveDataRegistration(1, viewModelPosition);


                    if (viewModelPosition != null) {
                        // read viewModel.position.get()
                        viewModelPositionGet = viewModelPosition.getValue();
                    }
            }
        }
        // Uses the same mask as the read above, so viewModelPositionGet is always freshly read
        // when written.
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextPositionCode, viewModelPositionGet);
        }
        // Only the initial-binding bit installs the watcher, so LiveData changes and new models
        // reuse the existing one.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextPositionCode, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, positionTextListener);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Example: a change to beaconId alone sets 0x1, so only this view is updated.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewBeaconId, viewModelBeaconIdGet);
        }
    }
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.beaconId
        flag 1 (0x2L): viewModel.position
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): initial binding
    flag mapping end*/
}
