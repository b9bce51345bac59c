package se.drarezo.pager.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import se.drarezo.pager.records.EditableRecordField;
import se.drarezo.pager.records.ReferencableRecord;
import se.drarezo.pager.ui.AutoCompleteTextViewBindingAdaptersKt;

/**
 * Binds a reference record field: the label is the hint, the options fill the drop-down
 * (app:entries) and the chosen record is bound two-way (app:selectedRecord). The entries are bound
 * before the selection, which needs the adapter.
 */
public class ListItemRecordFieldReferenceBindingImpl extends ListItemRecordFieldReferenceBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  @NonNull
  private final TextInputLayout mboundView0;

  @NonNull
  private final AutoCompleteTextView mboundView1;

  // Writes the record picked in the drop-down back into recordReferenceField.value
  private InverseBindingListener mboundView1selectedRecordAttrChanged = new InverseBindingListener() {
    @Override
    public void onChange() {
      ReferencableRecord callbackArg_0 = AutoCompleteTextViewBindingAdaptersKt.getSelectedRecord(mboundView1);
      EditableRecordField.EditableReferenceRecordField recordReferenceField = mRecordReferenceField;
      if (recordReferenceField != null) {
        recordReferenceField.setValue(callbackArg_0);
      }
    }
  };

  public ListItemRecordFieldReferenceBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 2 slots: the root and the tagged drop-down.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private ListItemRecordFieldReferenceBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0);
    this.mboundView0 = (TextInputLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (AutoCompleteTextView) bindings[1];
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
    // 2 is the recordReferenceField variable id.
    if (2 == variableId) {
      setRecordReferenceField((EditableRecordField.EditableReferenceRecordField) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRecordReferenceField(@Nullable EditableRecordField.EditableReferenceRecordField RecordReferenceField) {
    this.mRecordReferenceField = RecordReferenceField;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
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
    EditableRecordField.EditableReferenceRecordField recordReferenceField = mRecordReferenceField;
    String recordReferenceFieldLabel = null;
    ReferencableRecord[] recordReferenceFieldOptions = null;
    ReferencableRecord recordReferenceFieldValue = null;

    if ((dirtyFlags & 0x3L) != 0) {
        if (recordReferenceField != null) {
            // read recordReferenceField.label, .options and .value
            recordReferenceFieldLabel = recordReferenceField.getLabel();
            recordReferenceFieldOptions = recordReferenceField.getOptions();
            recordReferenceFieldValue = recordReferenceField.getValue();
        }
    }
    // The adapters take non-null options, so nothing is bound until a field is set.
    if ((dirtyFlags & 0x3L) != 0 && recordReferenceField != null) {
        this.mboundView0.setHint(recordReferenceFieldLabel);
        AutoCompleteTextViewBindingAdaptersKt.bindAdapter(this.mboundView1, recordReferenceFieldOptions);
        AutoCompleteTextViewBindingAdaptersKt.setSelectedRecord(this.mboundView1, recordReferenceFieldValue);
    }
    // The listener is installed only on full invalidation.
    if ((dirtyFlags & 0x2L) != 0) {
        AutoCompleteTextViewBindingAdaptersKt.setListener(this.mboundView1, mboundView1selectedRecordAttrChanged);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): recordReferenceField
      flag 1 (0x2L): null
  flag mapping end*/
}
