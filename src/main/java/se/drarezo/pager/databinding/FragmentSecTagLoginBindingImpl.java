/*
 * Keeps a login layout in sync with a view model: one root ConstraintLayout and five child views
 * (OK button, password field, icon text, progress bar and message text) show five LiveData
 * properties, and the password field's edits are written back into the password LiveData. A
 * LiveData change reaches onFieldChange, which sets one bit in mDirtyFlags; base-class code then
 * calls executeBindings. executeBindings takes and clears the bits under the lock, re-reads only
 * the properties whose groups are dirty, re-registers their observers and writes the derived
 * values into the views. setViewModel and invalidateAll set bits that belong to every group, so
 * either one refreshes the whole screen.
 */
package se.drarezo.pager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

public class FragmentSecTagLoginBindingImpl extends FragmentSecTagLoginBinding  {

    /**
     * Both stay null, so mapBindings gets no included layouts and no extra id-only views to
     * collect; it finds only the six tagged views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private InverseBindingListener editTextPasswordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.password.getValue()
            //         is viewModel.password.setValue((java.lang.String) callbackArg_0)
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(editTextPassword);
            // localize variables for thread safety
            // viewModel.password
            androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
            // viewModel
            se.drarezo.pager.tags.SecTagLoginPromptViewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.password != null
            boolean viewModelPasswordJavaLangObjectNull = false;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelPassword = viewModel.getPassword();

                viewModelPasswordJavaLangObjectNull = (viewModelPassword) != (null);
                if (viewModelPasswordJavaLangObjectNull) {




                    viewModelPassword.setValue(((java.lang.String) callbackArg_0));
                }
            }
        }
    };

    public FragmentSecTagLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: index 0 is the root, then 1 textViewMessage, 2 editTextPassword, 3 buttonOk,
        // 4 fontIconTextView and 5 progressBar, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentSecTagLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count 5 is the number of observable slots, ids 0 to 4, used by
        // updateLiveDataRegistration and onFieldChange.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (se.drarezo.ui.FontIconTextView) bindings[4]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to find each view, so they are not left on the
        // views.
        this.buttonOk.setTag(null);
        this.editTextPassword.setTag(null);
        this.fontIconTextView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.progressBar.setTag(null);
        this.textViewMessage.setTag(null);
        // Links this binding to the root view so it can later be found from that view.
        setRootTag(root);
        // Forces the first full bind; until executeBindings runs, the views keep their layout
        // defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment of 0x40 is enough, because every group mask in executeBindings
                // (0x61, 0x62, 0x64, 0x68, 0x70) contains 0x40, and 0x40 alone installs the text
                // watcher.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a change has not yet been applied to the views.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4, the same id passed to notifyPropertyChanged in setViewModel, is
        // accepted. Other ids return false so the caller learns the variable does not belong here.
        // An object of the wrong type under id 4 throws ClassCastException.
        if (4 == variableId) {
            setViewModel((se.drarezo.pager.tags.SecTagLoginPromptViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable se.drarezo.pager.tags.SecTagLoginPromptViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is part of every group mask, so a new view model, or null, makes all five
            // LiveData be read again and re-registered against it.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 message, 1 busy, 2
        // canEnterPassword, 3 hasFailed, 4 password. Returning true reports a relevant change;
        // unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelBusy((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelCanEnterPassword((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelHasFailed((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeViewModelPassword((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelMessage(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelMessage, int fieldId) {
        // Bit 0x1 appears only in mask 0x61, so a message change refreshes only textViewMessage.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBusy(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelBusy, int fieldId) {
        // Bit 0x2 drives only the busy group (mask 0x62): icon and progress bar visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCanEnterPassword(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelCanEnterPassword, int fieldId) {
        // Bit 0x4 drives only mask 0x64: visibility of the button and the password field.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasFailed(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelHasFailed, int fieldId) {
        // Bit 0x8 drives only mask 0x68: the glyph shown in fontIconTextView.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPassword(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelPassword, int fieldId) {
        // Bit 0x10 drives only mask 0x70: the password text and whether the OK button is enabled.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock. A change that arrives while binding sets fresh
            // bits for the next pass instead of being wiped out afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelMessage = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelCanEnterPassword = null;
        java.lang.Boolean viewModelHasFailedGetValue = null;
        java.lang.Boolean viewModelCanEnterPasswordGetValue = null;
        java.lang.Boolean viewModelBusyGetValue = null;
        int viewModelPasswordGetValueJavaLangStringLength0 = 0;
        java.lang.String viewModelPasswordGetValue = null;
        java.lang.String viewModelMessageGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelPassword = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelBusy = null;
        int ViewModelBusyIntVisible = 0;
        int viewModelCanEnterPasswordViewVISIBLEViewINVISIBLE = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelHasFailed = null;
        java.lang.String usernameIcon = null;
        int ViewModelBusyIntVisibleViewINVISIBLEViewVISIBLE = 0;
        boolean viewModelPasswordGetValueJavaLangStringLength0BooleanTrueBooleanFalse = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelBusyGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelCanEnterPasswordGetValue = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelHasFailedGetValue = false;
        se.drarezo.pager.tags.SecTagLoginPromptViewModel viewModel = mViewModel;
        // 0x7f covers the seven source bits 0x1 to 0x40; the higher bits set below live only in
        // this local copy.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x61 is message 0x1 plus viewModel 0x20 plus 0x40. For example, if only busy
            // changed, dirtyFlags is 0x2: 0x2 & 0x61 is 0, so this group is skipped, while 0x2 &
            // 0x62 is 0x2, so the busy group runs.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.message
                        viewModelMessage = viewModel.getMessage();
                    }
                    // Runs even when viewModelMessage is null, which drops the observer on the old
                    // LiveData in slot 0 when the model is replaced or cleared.
                    updateLiveDataRegistration(0, viewModelMessage);

                    if (viewModelMessage != null) {
                        // read viewModel.message.getValue()
                        viewModelMessageGetValue = viewModelMessage.getValue();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.busy
                        viewModelBusy = viewModel.isBusy();
                    }
                    updateLiveDataRegistration(1, viewModelBusy);

                    if (viewModelBusy != null) {
                        // read viewModel.busy.getValue()
                        viewModelBusyGetValue = viewModelBusy.getValue();
                    }
                    // safeUnbox turns null into false, so with no model or no value the icon is
                    // VISIBLE and the progress bar INVISIBLE. INVISIBLE keeps each view's layout
                    // space.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelBusyGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBusyGetValue);
                if ((dirtyFlags & 0x62L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxViewModelBusyGetValue) {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read (viewModel.busy.getValue()) ? (View.INVISIBLE) : (View.VISIBLE)
                    ViewModelBusyIntVisibleViewINVISIBLEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelBusyGetValue) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
                    // read (viewModel.busy.getValue()) ? (View.VISIBLE) : (View.INVISIBLE)
                    ViewModelBusyIntVisible = ((androidxDatabindingViewDataBindingSafeUnboxViewModelBusyGetValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x64L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.canEnterPassword
                        viewModelCanEnterPassword = viewModel.getCanEnterPassword();
                    }
                    updateLiveDataRegistration(2, viewModelCanEnterPassword);

                    if (viewModelCanEnterPassword != null) {
                        // read viewModel.canEnterPassword.getValue()
                        viewModelCanEnterPasswordGetValue = viewModelCanEnterPassword.getValue();
                    }
                    // A null or false canEnterPassword hides both the button and the password
                    // field, as INVISIBLE rather than GONE.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelCanEnterPasswordGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelCanEnterPasswordGetValue);
                if ((dirtyFlags & 0x64L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxViewModelCanEnterPasswordGetValue) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read (viewModel.canEnterPassword.getValue()) ? (View.VISIBLE) : (View.INVISIBLE)
                    viewModelCanEnterPasswordViewVISIBLEViewINVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxViewModelCanEnterPasswordGetValue) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
            }
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasFailed
                        viewModelHasFailed = viewModel.getHasFailed();
                    }
                    updateLiveDataRegistration(3, viewModelHasFailed);

                    if (viewModelHasFailed != null) {
                        // read viewModel.hasFailed.getValue()
                        viewModelHasFailedGetValue = viewModelHasFailed.getValue();
                    }
                    // A hasFailed of true selects the first of the two icon-font characters for
                    // fontIconTextView; false or null selects the second.
                    androidxDatabindingViewDataBindingSafeUnboxViewModelHasFailedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelHasFailedGetValue);
                if ((dirtyFlags & 0x68L) != 0) {
                    if (androidxDatabindingViewDataBindingSafeUnboxViewModelHasFailedGetValue) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }


                    // icon-font glyph chosen by viewModel.hasFailed.getValue()
                    usernameIcon = ((androidxDatabindingViewDataBindingSafeUnboxViewModelHasFailedGetValue) ? ("\uea0f") : ("\ue3b1"));
            }
            // The OK button is enabled only for a non-empty password. A null value or "" gives
            // length 0 and false, while "abc" gives length 3 and true.
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.password
                        viewModelPassword = viewModel.getPassword();
                    }
                    updateLiveDataRegistration(4, viewModelPassword);

                    if (viewModelPassword != null) {
                        // read viewModel.password.getValue()
                        viewModelPasswordGetValue = viewModelPassword.getValue();
                    }
                    // read viewModel.password.getValue().length()
                    viewModelPasswordGetValueJavaLangStringLength0 = ((viewModelPasswordGetValue) != (null) ? viewModelPasswordGetValue.length() : 0);
                    // read (viewModel.password.getValue().length()) > (0)
                    viewModelPasswordGetValueJavaLangStringLength0BooleanTrueBooleanFalse = ((viewModelPasswordGetValueJavaLangStringLength0) > (0) ? true : false);
            }
        }
        // Every view write uses the same mask as the group that computed its value. Otherwise,
        // untouched locals would still hold their defaults (false, null, 0) and would overwrite
        // the views.
        if ((dirtyFlags & 0x70L) != 0) {

            this.buttonOk.setEnabled(viewModelPasswordGetValueJavaLangStringLength0BooleanTrueBooleanFalse);
            // The text just read from the LiveData is written back into the field, so the field
            // and viewModel.password stay equal.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextPassword, viewModelPasswordGetValue);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            // One computed visibility is shared by the button and the password field, so they
            // always appear and disappear together.
            this.buttonOk.setVisibility(viewModelCanEnterPasswordViewVISIBLEViewINVISIBLE);
            this.editTextPassword.setVisibility(viewModelCanEnterPasswordViewVISIBLEViewINVISIBLE);
        }
        // Only bit 0x40 installs the watcher, so it is attached on the full bind and not again
        // after setViewModel. The only callback it carries is the inverse listener.
        if ((dirtyFlags & 0x40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.editTextPassword, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, editTextPasswordandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x68L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fontIconTextView, usernameIcon);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // The two visibilities are opposites, so the icon and the progress bar never show at
            // the same time.
            this.fontIconTextView.setVisibility(ViewModelBusyIntVisibleViewINVISIBLEViewVISIBLE);
            this.progressBar.setVisibility(ViewModelBusyIntVisible);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // Set only when the message group ran, so a change in another property does not clear
            // the message.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewMessage, viewModelMessageGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.message
        flag 1 (0x2L): viewModel.busy
        flag 2 (0x4L): viewModel.canEnterPassword
        flag 3 (0x8L): viewModel.hasFailed
        flag 4 (0x10L): viewModel.password
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
