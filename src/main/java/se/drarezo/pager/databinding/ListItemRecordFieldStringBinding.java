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

public abstract class ListItemRecordFieldStringBinding extends ViewDataBinding {
  @Bindable
  protected EditableRecordField.EditableRecordStringField mRecordStringField;

  protected ListItemRecordFieldStringBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setRecordStringField(
      @Nullable EditableRecordField.EditableRecordStringField recordStringField);

  @Nullable
  public EditableRecordField.EditableRecordStringField getRecordStringField() {
    return mRecordStringField;
  }

  @NonNull
  public static ListItemRecordFieldStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The non-deprecated overloads pass DataBindingUtil's default component to the deprecated ones
    // that take it explicitly.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListItemRecordFieldStringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of list_item_record_field_string for the returned binding to match.
   */
  public static ListItemRecordFieldStringBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecordFieldStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ListItemRecordFieldStringBinding>inflateInternal(inflater, R.layout.list_item_record_field_string, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ListItemRecordFieldStringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListItemRecordFieldStringBinding>inflateInternal(inflater, R.layout.list_item_record_field_string, null, false, component);
  }

  @Deprecated
  public static ListItemRecordFieldStringBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides which binding class is produced. The cast assumes it is this one.
    return (ListItemRecordFieldStringBinding)bind(component, view, R.layout.list_item_record_field_string);
  }
}
