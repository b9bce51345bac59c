package se.drarezo.pager.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import se.drarezo.pager.records.EditableRecordField;

/**
 * Binds an alarm record field: the label is the hint, the value is edited two-way and the field is
 * disabled when read-only. The field is a plain object, so it is read again only when it is set.
 */
public class ListItemRecordFieldAlarmBindingImpl extends ListItemRecordFieldAlarmBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  @NonNull
  private final TextInputLayout mboundView0;

  // Writes text edited in myEditText back into recordAlarmField.value
  private InverseBindingListener myEditTextandroidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String callbackArg_0 = TextViewBindingAdapter.getTextString(myEditText);
      EditableRecordField.EditableRecordAlarmField recordAlarmField = mRecordAlarmField;
      if (recordAlarmField != null) {
        recordAlarmField.setValue(callbackArg_0);
      }
    }
  };

  public ListItemRecordFieldAlarmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 slots: the root and the tagged edit text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ListItemRecordFieldAlarmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextInputEditText) bindings[1]
        );
    this.mboundView0 = (TextInputLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.myEditText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
    // 1 is the recordAlarmField variable id.
    if (1 == variableId) {
      setRecordAlarmField((EditableRecordField.EditableRecordAlarmField) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRecordAlarmField(@Nullable EditableRecordField.EditableRecordAlarmField RecordAlarmField) {
    this.mRecordAlarmField = RecordAlarmField;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    EditableRecordField.EditableRecordAlarmField recordAlarmField = mRecordAlarmField;
    String recordAlarmFieldLabel = null;
    String recordAlarmFieldValue = null;
    boolean recordAlarmFieldIsReadOnly = false;

    if ((dirtyFlags & 0x3L) != 0) {
        if (recordAlarmField != null) {
            // read recordAlarmField.label, .value and .isReadOnly
            recordAlarmFieldLabel = recordAlarmField.getLabel();
            recordAlarmFieldValue = recordAlarmField.getValue();
            recordAlarmFieldIsReadOnly = recordAlarmField.isReadOnly();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView0.setHint(recordAlarmFieldLabel);
        TextViewBindingAdapter.setText(this.myEditText, recordAlarmFieldValue);
        this.myEditText.setEnabled(!recordAlarmFieldIsReadOnly);
    }
    // The watcher is installed only on full invalidation.
    if ((dirtyFlags & 0x2L) != 0) {
        TextViewBindingAdapter.setTextWatcher(this.myEditText, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, myEditTextandroidTextAttrChanged);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): recordAlarmField
      flag 1 (0x2L): null
  flag mapping end*/
}
