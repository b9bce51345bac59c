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
 * Binds a string record field: the label is the hint, the value is edited two-way and the field is
 * disabled when read-only. The field is a plain object, so it is read again only when it is set.
 */
public class ListItemRecordFieldStringBindingImpl extends ListItemRecordFieldStringBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  @NonNull
  private final TextInputLayout mboundView0;

  @NonNull
  private final TextInputEditText mboundView1;

  // Writes text edited in mboundView1 back into recordStringField.value
  private InverseBindingListener mboundView1androidTextAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      String callbackArg_0 = TextViewBindingAdapter.getTextString(mboundView1);
      EditableRecordField.EditableRecordStringField recordStringField = mRecordStringField;
      if (recordStringField != null) {
        recordStringField.setValue(callbackArg_0);
      }
    }
  };

  public ListItemRecordFieldStringBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 slots: the root and the tagged edit text.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ListItemRecordFieldStringBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (TextInputLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (TextInputEditText) bindings[1];
    this.mboundView1.setTag(null);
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
    // 3 is the recordStringField variable id.
    if (3 == variableId) {
      setRecordStringField((EditableRecordField.EditableRecordStringField) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRecordStringField(@Nullable EditableRecordField.EditableRecordStringField RecordStringField) {
    this.mRecordStringField = RecordStringField;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(3);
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
    EditableRecordField.EditableRecordStringField recordStringField = mRecordStringField;
    String recordStringFieldLabel = null;
    String recordStringFieldValue = null;
    boolean recordStringFieldIsReadOnly = false;

    if ((dirtyFlags & 0x3L) != 0) {
        if (recordStringField != null) {
            // read recordStringField.label, .value and .isReadOnly
            recordStringFieldLabel = recordStringField.getLabel();
            recordStringFieldValue = recordStringField.getValue();
            recordStringFieldIsReadOnly = recordStringField.isReadOnly();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView0.setHint(recordStringFieldLabel);
        TextViewBindingAdapter.setText(this.mboundView1, recordStringFieldValue);
        this.mboundView1.setEnabled(!recordStringFieldIsReadOnly);
    }
    // The watcher is installed only on full invalidation.
    if ((dirtyFlags & 0x2L) != 0) {
        TextViewBindingAdapter.setTextWatcher(this.mboundView1, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, mboundView1androidTextAttrChanged);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): recordStringField
      flag 1 (0x2L): null
  flag mapping end*/
}
