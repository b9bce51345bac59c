/*
 * Declares the data-binding class for the fragment_accessory_programming layout, exposing its
 * icon, progress bar and message views as public final fields and holding a bindable
 * AccessoryViewModel. The static inflate and bind overloads all resolve to
 * ViewDataBinding.inflateInternal or bind with that layout id. Those without a component argument
 * use DataBindingUtil.getDefaultComponent, and the concrete subclass supplies setViewModel.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import se.drarezo.pager.R;
import se.drarezo.pager.accessories.AccessoryViewModel;
import se.drarezo.ui.FontIconTextView;

public abstract class AccessoryProgrammingBinding extends ViewDataBinding {
  @NonNull
  public final FontIconTextView fontIconTextView;

  @NonNull
  public final ProgressBar progressBarProgram;

  @NonNull
  public final TextView textViewMessage;

  /**
   * Only the subclass setter fills this field, and getViewModel returns it unchanged.
   */
  @Bindable
  protected AccessoryViewModel mViewModel;

  protected AccessoryProgrammingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontIconTextView fontIconTextView, ProgressBar progressBarProgram,
      TextView textViewMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fontIconTextView = fontIconTextView;
    this.progressBarProgram = progressBarProgram;
    this.textViewMessage = textViewMessage;
  }

  @Nullable
  public AccessoryViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable AccessoryViewModel viewModel);

  @NonNull
  public static AccessoryProgrammingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessoryProgrammingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccessoryProgrammingBinding>inflateInternal(inflater, R.layout.fragment_accessory_programming, root, attachToRoot, component);
  }

  @NonNull
  public static AccessoryProgrammingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessoryProgrammingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the view comes back detached and without parent layout parameters.
    return ViewDataBinding.<AccessoryProgrammingBinding>inflateInternal(inflater, R.layout.fragment_accessory_programming, null, false, component);
  }

  public static AccessoryProgrammingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccessoryProgrammingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class for the view, and the result is cast to this type.
    return (AccessoryProgrammingBinding)bind(component, view, R.layout.fragment_accessory_programming);
  }
}
