/*
 * Keeps the registration screen's views in step with RegistrationViewModel by tracking what
 * changed in a bit set of dirty flags and applying only the affected updates. setViewModel and
 * invalidateAll set flags and request a rebind. Each LiveData the model exposes is observed under
 * a local field id from 0 to 6, and onFieldChange turns a change in one of them into that field's
 * own flag. executeBindings takes and clears the flags, re-reads and re-registers the LiveData
 * whose masks match, then sets texts and visibilities from the values read. After initialisation,
 * every read and write of mDirtyFlags happens inside synchronized(this).
 */
package se.drarezo.pager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityRegistrationBindingImpl extends ActivityRegistrationBinding  {

    /**
     * Both are null, so mapBindings receives no included-layout table and no id-to-index table for
     * this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Starts with every bit set so a bind is pending from construction; the constructor's
     * invalidateAll then replaces it with 0x100.
     */
    private long mDirtyFlags = -1L;
    public ActivityRegistrationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the layout's views into a 12-slot array, which the private
        // constructor unpacks by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityRegistrationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of LiveData slots, matching local field ids 0 to 6 in onFieldChange.
        // Each array index is cast to the type the base constructor declares at that position, so
        // swapping two indexes would throw ClassCastException or bind the wrong view.
        super(bindingComponent, root, 7
            , (android.widget.Button) bindings[11]
            , (android.widget.EditText) bindings[10]
            , (android.widget.ImageView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tag on each view that mapBindings located, then tags the root so it maps back
        // to this binding.
        this.buttonScanSpecifiedServer.setTag(null);
        this.editTextServer.setTag(null);
        this.imageViewRefreshCode.setTag(null);
        this.linearLayout1.setTag(null);
        this.progressBarVerificationCode.setTag(null);
        this.textView1.setTag(null);
        this.textView3.setTag(null);
        this.textViewDetailedStatus.setTag(null);
        this.textViewServerIp.setTag(null);
        this.textViewStatus.setTag(null);
        this.textViewVerificationCode.setTag(null);
        this.textViewVerificationTime.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; no view shows model values until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x100 is in every mask tested in executeBindings (for
                // example 0x100 & 0x1a0 = 0x100), so every block runs anyway and earlier bits add
                // nothing.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit is a change not yet applied to the views; executeBindings resets the
            // field to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an unknown id so the caller knows the variable was not taken. Id 4
        // with a value that is not a RegistrationViewModel throws ClassCastException at the cast.
        boolean variableSet = true;
        // 4 is the id of the viewModel variable
        if (4 == variableId) {
            setViewModel((se.drarezo.pager.provisioning.RegistrationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable se.drarezo.pager.provisioning.RegistrationViewModel ViewModel) {
        // The field is written outside the lock and only the flag update is synchronized. Bit 0x80
        // is in every mask from 0x181 to 0x1c0, so all seven LiveData are re-read and
        // re-registered from the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        // Uses the same property id 4 that setVariable accepts, so property observers hear of the
        // change before the rebind runs.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number that executeBindings gave to updateLiveDataRegistration,
        // so case n must handle the LiveData registered as slot n. A true result makes the base
        // class schedule a rebind; false drops the event.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelStatusText((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelUsedServerIp((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelIpSettingAvailable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelServerTimeStamp((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelDetailedStatus((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelScanning((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeViewModelVerificationCode((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    // Field id 0 stands for a change of the whole object.
    private boolean onChangeViewModelStatusText(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelStatusText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUsedServerIp(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelUsedServerIp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 drives the visibility of both buttonScanSpecifiedServer and editTextServer.
     */
    private boolean onChangeViewModelIpSettingAvailable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIpSettingAvailable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelServerTimeStamp(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelServerTimeStamp, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelDetailedStatus(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDetailedStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 covers all nine views whose visibility follows the scanning state.
     */
    private boolean onChangeViewModelScanning(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelScanning, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVerificationCode(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelVerificationCode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step, so a change that arrives while the views
        // update sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelStatusTextGetValue = null;
        java.lang.String viewModelUsedServerIpGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelStatusText = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelUsedServerIp = null;
        int viewModelIpSettingAvailableViewVISIBLEViewGONE = 0;
        int viewModelScanningViewGONEViewVISIBLE = 0;
        int viewModelScanningViewVISIBLEViewGONE = 0;
        java.lang.String viewModelServerTimeStampGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelIpSettingAvailable = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelServerTimeStamp = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelDetailedStatus = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelScanning = null;
        java.lang.String viewModelDetailedStatusGetValue = null;
        java.lang.Boolean viewModelIpSettingAvailableGetValue = null;
        java.lang.String viewModelVerificationCodeGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelVerificationCode = null;
        // Read once, so every block below works from the same model reference even if setViewModel
        // runs in the meantime.
        se.drarezo.pager.provisioning.RegistrationViewModel viewModel = mViewModel;
        java.lang.Boolean viewModelScanningGetValue = null;

        // 0x1ff covers flags 0 to 8, so the reads below run only when a LiveData bit, the model
        // bit or the full-invalidation bit is set.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // 0x181 = 0x100 | 0x80 | 0x1: the status text is re-read on full invalidation, on a
            // new model, or when that LiveData changes.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.statusText
                        viewModelStatusText = viewModel.getStatusText();
                    }
                    // Runs even when viewModelStatusText is null, so switching to a null model or
                    // a null LiveData drops the old observer for slot 0.
                    updateLiveDataRegistration(0, viewModelStatusText);


                    if (viewModelStatusText != null) {
                        // read ViewModel.statusText.getValue()
                        viewModelStatusTextGetValue = viewModelStatusText.getValue();
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.usedServerIp
                        viewModelUsedServerIp = viewModel.getUsedServerIp();
                    }
                    updateLiveDataRegistration(1, viewModelUsedServerIp);


                    if (viewModelUsedServerIp != null) {
                        // read ViewModel.usedServerIp.getValue()
                        viewModelUsedServerIpGetValue = viewModelUsedServerIp.getValue();
                    }
            }
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.ipSettingAvailable
                        viewModelIpSettingAvailable = viewModel.isIpSettingAvailable();
                    }
                    updateLiveDataRegistration(2, viewModelIpSettingAvailable);


                    if (viewModelIpSettingAvailable != null) {
                        // read ViewModel.ipSettingAvailable.getValue()
                        viewModelIpSettingAvailableGetValue = viewModelIpSettingAvailable.getValue();
                    }
                    // safeUnbox turns a null Boolean into false, so a missing model or an unset
                    // value hides the server button and edit text.
                    boolean viewModelIpSettingAvailableSafeUnbox = ViewDataBinding.safeUnbox(viewModelIpSettingAvailableGetValue);
                    // Records the branch taken (0x4000 for true, 0x2000 for false) in the local
                    // copy only; mDirtyFlags is not touched.
                    dirtyFlags |= viewModelIpSettingAvailableSafeUnbox ? 0x4000L : 0x2000L;


                    // read android.view.View.VISIBLE : android.view.View.GONE
                    viewModelIpSettingAvailableViewVISIBLEViewGONE = viewModelIpSettingAvailableSafeUnbox
                        ? android.view.View.VISIBLE
                        : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.serverTimeStamp
                        viewModelServerTimeStamp = viewModel.getServerTimeStamp();
                    }
                    updateLiveDataRegistration(3, viewModelServerTimeStamp);


                    if (viewModelServerTimeStamp != null) {
                        // read ViewModel.serverTimeStamp.getValue()
                        viewModelServerTimeStampGetValue = viewModelServerTimeStamp.getValue();
                    }
            }
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.detailedStatus
                        viewModelDetailedStatus = viewModel.getDetailedStatus();
                    }
                    updateLiveDataRegistration(4, viewModelDetailedStatus);


                    if (viewModelDetailedStatus != null) {
                        // read ViewModel.detailedStatus.getValue()
                        viewModelDetailedStatusGetValue = viewModelDetailedStatus.getValue();
                    }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.scanning
                        viewModelScanning = viewModel.isScanning();
                    }
                    updateLiveDataRegistration(5, viewModelScanning);


                    if (viewModelScanning != null) {
                        // read ViewModel.scanning.getValue()
                        viewModelScanningGetValue = viewModelScanning.getValue();
                    }
                    // Null is treated like false, so with no model the progress bar and both
                    // status texts are GONE and the other six scanning-dependent views are
                    // VISIBLE.
                    boolean viewModelScanningSafeUnbox = ViewDataBinding.safeUnbox(viewModelScanningGetValue);
                    if (viewModelScanningSafeUnbox) {
                        dirtyFlags |= 0x400L | 0x1000L;
                    } else {
                        dirtyFlags |= 0x200L | 0x800L;
                    }


                    // read android.view.View.VISIBLE : android.view.View.GONE
                    viewModelScanningViewVISIBLEViewGONE = viewModelScanningSafeUnbox
                        ? android.view.View.VISIBLE
                        : android.view.View.GONE;
                    // read android.view.View.GONE : android.view.View.VISIBLE
                    viewModelScanningViewGONEViewVISIBLE = viewModelScanningSafeUnbox
                        ? android.view.View.GONE
                        : android.view.View.VISIBLE;
            }
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewModel != null) {
                        // read ViewModel.verificationCode
                        viewModelVerificationCode = viewModel.getVerificationCode();
                    }
                    updateLiveDataRegistration(6, viewModelVerificationCode);


                    if (viewModelVerificationCode != null) {
                        // read ViewModel.verificationCode.getValue()
                        viewModelVerificationCodeGetValue = viewModelVerificationCode.getValue();
                    }
            }
        }
        // The view updates test the same masks as the reads above, so each setter runs only when
        // its value was just computed. Otherwise it would write the default null text or 0, which
        // is View.VISIBLE.
        if ((dirtyFlags & 0x184L) != 0) {

            this.buttonScanSpecifiedServer.setVisibility(viewModelIpSettingAvailableViewVISIBLEViewGONE);
            this.editTextServer.setVisibility(viewModelIpSettingAvailableViewVISIBLEViewGONE);
        }
        // A single scanning value drives two opposite groups: the progress bar,
        // textViewDetailedStatus and textViewStatus get one visibility, and the other six views
        // get the reverse.
        if ((dirtyFlags & 0x1a0L) != 0) {

            this.imageViewRefreshCode.setVisibility(viewModelScanningViewGONEViewVISIBLE);
            this.progressBarVerificationCode.setVisibility(viewModelScanningViewVISIBLEViewGONE);
            this.textView1.setVisibility(viewModelScanningViewGONEViewVISIBLE);
            this.textView3.setVisibility(viewModelScanningViewGONEViewVISIBLE);
            this.textViewDetailedStatus.setVisibility(viewModelScanningViewVISIBLEViewGONE);
            this.textViewServerIp.setVisibility(viewModelScanningViewGONEViewVISIBLE);
            this.textViewStatus.setVisibility(viewModelScanningViewVISIBLEViewGONE);
            this.textViewVerificationCode.setVisibility(viewModelScanningViewGONEViewVISIBLE);
            this.textViewVerificationTime.setVisibility(viewModelScanningViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // A null value, as with a null model or LiveData, leaves the view with no text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewDetailedStatus, viewModelDetailedStatusGetValue);
        }
        if ((dirtyFlags & 0x182L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewServerIp, viewModelUsedServerIpGetValue);
        }
        if ((dirtyFlags & 0x181L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewStatus, viewModelStatusTextGetValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewVerificationCode, viewModelVerificationCodeGetValue);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            // textViewVerificationTime shows the serverTimeStamp LiveData, which is flag 3 (0x8),
            // not a verification value.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewVerificationTime, viewModelServerTimeStampGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.statusText
        flag 1 (0x2L): viewModel.usedServerIp
        flag 2 (0x4L): viewModel.ipSettingAvailable
        flag 3 (0x8L): viewModel.serverTimeStamp
        flag 4 (0x10L): viewModel.detailedStatus
        flag 5 (0x20L): viewModel.scanning
        flag 6 (0x40L): viewModel.verificationCode
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): invalidateAll
        flags 9 to 14 (0x200L to 0x4000L): branches taken by the visibility conditions
    flag mapping end*/
}
