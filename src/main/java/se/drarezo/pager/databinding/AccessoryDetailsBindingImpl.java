/*
 * Fills the accessory details screen from an AccessoryViewModel and writes the alarm id typed by
 * the user back into it. Each of the model's five observable fields is registered under a local
 * field id from 0 to 4. A change in one of them reaches onFieldChange, which sets that field's
 * dirty bit, and requestRebind later runs executeBindings. executeBindings takes and clears the
 * dirty bits under the object lock, re-reads only the groups those bits touch and updates only the
 * matching views.
 */
package se.drarezo.pager.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.drarezo.pager.R;
import se.drarezo.pager.accessories.AccessoryViewModel;
import se.drarezo.ui.FontIconTextView;

public class AccessoryDetailsBindingImpl extends AccessoryDetailsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Views 6 and 7 are located by id. The other slots of the bindings array are filled from views
   * tagged in the layout, and slot 0 is the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.fontIconTextView, 6);
    sViewsWithIds.put(R.id.alarmIdTextField, 7);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final TextInputEditText alarmIdEditText;

  // Writes text edited in the alarm id field back into viewModel.alarmId
  private InverseBindingListener alarmIdInverseBindingListener = new InverseBindingListener() {
    @Override
    public void onChange() {
      // Runs on each text change once executeBindings has installed it as a text watcher. If
      // viewModel or its alarmId field is null, the typed text is dropped rather than stored.
      String text = TextViewBindingAdapter.getTextString(alarmIdEditText);
      AccessoryViewModel viewModel = mViewModel;
      if (viewModel != null) {
        ObservableField<String> viewModelAlarmId = viewModel.getAlarmId();
        if (viewModelAlarmId != null) {
          viewModelAlarmId.set(text);
        }
      }
    }
  };

  public AccessoryDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots cover the root and the seven views this class uses; mapBindings fills them
    // before the private constructor casts each slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private AccessoryDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Five is the number of observable local fields, matching ids 0 to 4 in onFieldChange. The
    // slot order here must follow the parent constructor's parameter order.
    super(bindingComponent, root, 5
        , (TextInputLayout) bindings[7]
        , (Button) bindings[5]
        , (FontIconTextView) bindings[6]
        , (Button) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    this.closeButton.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.alarmIdEditText = (TextInputEditText) bindings[3];
    this.alarmIdEditText.setTag(null);
    this.saveButton.setTag(null);
    this.vendorAndModelTextView.setTag(null);
    this.wirelessCodeTextView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only the 0x40 bit is set, and every group mask in executeBindings includes it, so the
        // first pass binds all views and installs the alarm id text watcher.
        mDirtyFlags = 0x40L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 4 is routed to setViewModel; any other id returns false so the caller knows
    // the value was not applied.
    if (4 == variableId) {
      setViewModel((AccessoryViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable AccessoryViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // 0x20 is part of every group mask except the 0x40 text-watcher check. A new model therefore
      // refreshes every bound view but does not reinstall the watcher.
      mDirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // These ids come from the updateRegistration calls in executeBindings; an unknown id returns
    // false and marks nothing dirty.
    switch (localFieldId) {
      case 0 :
        return onChangeVendor((ObservableField<String>) object, fieldId);
      case 1 :
        return onChangeModel((ObservableField<String>) object, fieldId);
      case 2 :
        return onChangeWirelessCode((ObservableField<String>) object, fieldId);
      case 3 :
        return onChangeReadOnly((ObservableField<Boolean>) object, fieldId);
      case 4 :
        return onChangeAlarmId((ObservableField<String>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeVendor(ObservableField<String> ViewModelVendor, int fieldId) {
    // Only a whole-value notification, field id 0, counts. Returning true tells the base class to
    // schedule a rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModel(ObservableField<String> ViewModelModel, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeWirelessCode(ObservableField<String> ViewModelWirelessCode, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeReadOnly(ObservableField<Boolean> ViewModelReadOnly, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeAlarmId(ObservableField<String> ViewModelAlarmId, int fieldId) {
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
      // Because the flags are copied and cleared under the lock, a change that lands while views
      // are being updated sets new bits and gets its own later pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AccessoryViewModel viewModel = mViewModel;
    String viewModelAlarmIdGet = null;
    String viewModelVendorGetJavaLangObjectNullViewModelModelGet = null;
    String viewModelWirelessCodeGet = null;
    boolean readOnlySafeUnboxViewModelValue = false;
    ObservableField<String> viewModelWirelessCode = null;
    ObservableField<String> viewModelModel = null;
    Boolean viewModelReadOnlyGet = null;
    int alarmIdEditTextVisibility = 0;
    boolean alarmIdEditable = false;
    String viewModelVendorGetJavaLangObjectNullViewModelVendorGetViewModelModelGetJavaLangObjectNull = null;
    ObservableField<Boolean> viewModelReadOnly = null;
    String viewModelVendorGet = null;
    ObservableField<String> viewModelVendor = null;
    ObservableField<String> viewModelAlarmId = null;
    String viewModelModelGet = null;
    int closeButtonVisibility = 0;

    if ((dirtyFlags & 0x7fL) != 0) {

        // Example: a vendor change sets 0x1, and 0x1 & 0x63 is nonzero, so vendor and model are
        // both re-read and the combined text is rebuilt. 0x1 & 0x64 is zero, so the wireless code
        // is left alone.
        if ((dirtyFlags & 0x63L) != 0) {

                if (viewModel != null) {
                    // read viewModel.vendor
                    viewModelVendor = viewModel.getVendor();
                    // read viewModel.model
                    viewModelModel = viewModel.getModel();
                }

                // Registering even a null field is needed: it drops the listener on a previous
                // model's field, so old models stop marking this binding dirty.
                updateRegistration(0, viewModelVendor);
                updateRegistration(1, viewModelModel);


                if (viewModelVendor != null) {
                    // read viewModel.vendor.get()
                    viewModelVendorGet = viewModelVendor.get();
                }
                if (viewModelModel != null) {
                    // read viewModel.model.get()
                    viewModelModelGet = viewModelModel.get();
                }

                // read (viewModel.vendor.get()) + (" ")
                viewModelVendorGetJavaLangObjectNullViewModelVendorGetViewModelModelGetJavaLangObjectNull = (viewModelVendorGet) + (" ");
                // read ((viewModel.vendor.get()) + (" ")) + (viewModel.model.get())
                viewModelVendorGetJavaLangObjectNullViewModelModelGet = (viewModelVendorGetJavaLangObjectNullViewModelVendorGetViewModelModelGetJavaLangObjectNull) + (viewModelModelGet);
        }
        // Mask 0x64 reacts to the wireless code bit 0x4, a new model 0x20 or a full rebind 0x40.
        if ((dirtyFlags & 0x64L) != 0) {

                if (viewModel != null) {
                    // read viewModel.wirelessCode
                    viewModelWirelessCode = viewModel.getWirelessCode();
                }

                updateRegistration(2, viewModelWirelessCode);


                if (viewModelWirelessCode != null) {
                    // read viewModel.wirelessCode.get()
                    viewModelWirelessCodeGet = viewModelWirelessCode.get();
                }
        }
        // Mask 0x68 covers the readOnly bit 0x8 plus 0x20 and 0x40; the visibility and focus
        // values below come only from this block.
        if ((dirtyFlags & 0x68L) != 0) {

                if (viewModel != null) {
                    // read viewModel.readOnly
                    viewModelReadOnly = viewModel.isReadOnly();
                }

                updateRegistration(3, viewModelReadOnly);


                if (viewModelReadOnly != null) {
                    // read viewModel.readOnly.get()
                    viewModelReadOnlyGet = viewModelReadOnly.get();
                }

                // read safeUnbox(viewModel.readOnly.get())
                readOnlySafeUnboxViewModelValue = ViewDataBinding.safeUnbox(viewModelReadOnlyGet);
            if((dirtyFlags & 0x68L) != 0) {
                if(readOnlySafeUnboxViewModelValue) {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x200L;
                }
            }

            // close button is shown only while read-only
            closeButtonVisibility = readOnlySafeUnboxViewModelValue ? View.VISIBLE : View.GONE;
            // save button is shown only while editable
            alarmIdEditTextVisibility = readOnlySafeUnboxViewModelValue ? View.GONE : View.VISIBLE;
            // safeUnbox turns a null readOnly into false. A model without that value therefore
            // shows the save button, hides the close button and leaves the field editable.
            alarmIdEditable = !readOnlySafeUnboxViewModelValue;
        }
        if ((dirtyFlags & 0x70L) != 0) {

                if (viewModel != null) {
                    // read viewModel.alarmId
                    viewModelAlarmId = viewModel.getAlarmId();
                }

                updateRegistration(4, viewModelAlarmId);


                if (viewModelAlarmId != null) {
                    // read viewModel.alarmId.get()
                    viewModelAlarmIdGet = viewModelAlarmId.get();
                }
        }
    }
    // Views are written only for groups whose bits are set. The same masks guard the read phase,
    // so a view is never written with a local that kept its default.
    if ((dirtyFlags & 0x68L) != 0) {
            this.closeButton.setVisibility(closeButtonVisibility);
            // Focusable, focusable in touch mode and cursor visibility all follow the same flag,
            // so when readOnly is true the field neither takes focus nor shows a cursor.
            this.alarmIdEditText.setFocusable(alarmIdEditable);
            this.alarmIdEditText.setFocusableInTouchMode(alarmIdEditable);
            this.alarmIdEditText.setCursorVisible(alarmIdEditable);
            this.saveButton.setVisibility(alarmIdEditTextVisibility);
    }
    if ((dirtyFlags & 0x70L) != 0) {
            // Text typed by the user reaches the model through the inverse listener, and a later
            // alarmId change is shown here.
            TextViewBindingAdapter.setText(this.alarmIdEditText, viewModelAlarmIdGet);
    }
    if ((dirtyFlags & 0x40L) != 0) {
            // Only the full-rebind bit installs the watcher, so it is attached once per
            // invalidateAll rather than on every model change.
            TextViewBindingAdapter.setTextWatcher(this.alarmIdEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, alarmIdInverseBindingListener);
    }
    if ((dirtyFlags & 0x63L) != 0) {
            TextViewBindingAdapter.setText(this.vendorAndModelTextView, viewModelVendorGetJavaLangObjectNullViewModelModelGet);
    }
    if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.wirelessCodeTextView, viewModelWirelessCodeGet);
    }
  }
  /* Dirty bits: 0x1 vendor, 0x2 model, 0x4 wirelessCode, 0x8 readOnly, 0x10 alarmId,
     0x20 viewModel, 0x40 full rebind; 0x80-0x400 record the readOnly branch taken. */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
