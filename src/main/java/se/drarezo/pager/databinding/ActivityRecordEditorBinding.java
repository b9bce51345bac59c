/*
 * Declares the data-binding form of the record editor layout: it exposes the recycler view and
 * toolbar plus a bindable RecordEditorViewModel variable, and leaves setViewModel to a subclass.
 * Each inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind
 * with the record editor layout, and the overloads without a component pass DataBindingUtil's
 * default component.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import se.drarezo.pager.R;
import se.drarezo.pager.records.RecordEditorViewModel;

public abstract class ActivityRecordEditorBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Written by the subclass's setViewModel and read back by getViewModel; it is null until a view
   * model is set.
   */
  @Bindable
  protected RecordEditorViewModel mViewModel;

  protected ActivityRecordEditorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, MaterialToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  /**
   * Abstract so that the implementation can mark the view model dirty and schedule a rebind
   * whenever it changes.
   */
  public abstract void setViewModel(@Nullable RecordEditorViewModel viewModel);

  @Nullable
  public RecordEditorViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityRecordEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the deprecated overload below, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecordEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordEditorBinding>inflateInternal(inflater, R.layout.activity_record_editor, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRecordEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecordEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordEditorBinding>inflateInternal(inflater, R.layout.activity_record_editor, null, false, component);
  }

  public static ActivityRecordEditorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRecordEditorBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the record editor layout maps to a subclass of this type.
    return (ActivityRecordEditorBinding)ViewDataBinding.bind(component, view, R.layout.activity_record_editor);
  }
}
