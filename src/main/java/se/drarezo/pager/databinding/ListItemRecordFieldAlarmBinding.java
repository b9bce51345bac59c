/*
 * Abstract data-binding base for an alarm-field list row. It holds the row's text input and the
 * bindable alarm-field variable, and leaves setRecordAlarmField to a concrete subclass. The static
 * inflate and bind overloads without a component pass DataBindingUtil.getDefaultComponent() to the
 * deprecated overloads. Those call ViewDataBinding's inflateInternal or bind with
 * R.layout.list_item_record_field_alarm, which produce the concrete binding.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

import se.drarezo.pager.R;
import se.drarezo.pager.records.EditableRecordField;

public abstract class ListItemRecordFieldAlarmBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText myEditText;

  /**
   * Read by getRecordAlarmField and written only by the subclass's setRecordAlarmField; it stays
   * null until that is called.
   */
  @Bindable
  protected EditableRecordField.EditableRecordAlarmField mRecordAlarmField;

  /**
   * _localFieldCount is the number of observable slots the concrete subclass uses for change
   * tracking.
   */
  protected ListItemRecordFieldAlarmBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputEditText myEditText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.myEditText = myEditText;
  }

  public abstract void setRecordAlarmField(
      @Nullable EditableRecordField.EditableRecordAlarmField recordAlarmField);

  @Nullable
  public EditableRecordField.EditableRecordAlarmField getRecordAlarmField() {
    return mRecordAlarmField;
  }

  @NonNull
  public static ListItemRecordFieldAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies the default binding component, so callers that have no component of their own use
    // this overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListItemRecordFieldAlarmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ListItemRecordFieldAlarmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListItemRecordFieldAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the row layout through the data-binding machinery, which returns the concrete
    // subclass for this layout.
    return ViewDataBinding.<ListItemRecordFieldAlarmBinding>inflateInternal(inflater, R.layout.list_item_record_field_alarm, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static ListItemRecordFieldAlarmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the overload above with no parent and attachToParent false, so layout params from a
    // parent are not applied.
    return ViewDataBinding.<ListItemRecordFieldAlarmBinding>inflateInternal(inflater, R.layout.list_item_record_field_alarm, null, false, component);
  }

  @Deprecated
  public static ListItemRecordFieldAlarmBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the binding machinery which implementation to build for the view; the
    // result is cast to this type.
    return (ListItemRecordFieldAlarmBinding)bind(component, view, R.layout.list_item_record_field_alarm);
  }
}
