package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import se.drarezo.pager.R;
import se.drarezo.pager.records.EditableRecordField;

public abstract class ListItemRecordFieldReferenceBinding extends ViewDataBinding {
  @Bindable
  protected EditableRecordField.EditableReferenceRecordField mRecordReferenceField;

  protected ListItemRecordFieldReferenceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setRecordReferenceField(
      @Nullable EditableRecordField.EditableReferenceRecordField recordReferenceField);

  @Nullable
  public EditableRecordField.EditableReferenceRecordField getRecordReferenceField() {
    return mRecordReferenceField;
  }

  @NonNull
  public static ListItemRecordFieldReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The non-deprecated overloads pass DataBindingUtil's default component to the deprecated ones
    // that take it explicitly.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListItemRecordFieldReferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of list_item_record_field_reference for the returned binding to match.
   */
  public static ListItemRecordFieldReferenceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecordFieldReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ListItemRecordFieldReferenceBinding>inflateInternal(inflater, R.layout.list_item_record_field_reference, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ListItemRecordFieldReferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemRecordFieldReferenceBinding>inflateInternal(inflater, R.layout.list_item_record_field_reference, null, false, component);
  }

  @Deprecated
  public static ListItemRecordFieldReferenceBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class is produced. The cast assumes it is this one.
    return (ListItemRecordFieldReferenceBinding)bind(component, view, R.layout.list_item_record_field_reference);
  }
}
