/*
 * Declares the data-binding class for the fragment_accessory_details layout: public final fields
 * for its six named views and a bindable AccessoryViewModel that the concrete subclass pushes into
 * those views. Every inflate and bind overload ends in ViewDataBinding.inflateInternal or bind
 * with that layout id. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent. Subclasses must implement setViewModel, since this class
 * only reads the stored model.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;

import se.drarezo.pager.R;
import se.drarezo.pager.accessories.AccessoryViewModel;
import se.drarezo.ui.FontIconTextView;

public abstract class AccessoryDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextInputLayout alarmIdTextField;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final FontIconTextView fontIconTextView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView vendorAndModelTextView;

  @NonNull
  public final TextView wirelessCodeTextView;

  /**
   * Written by the subclass setter and returned as is by getViewModel, so it stays null until a
   * model is set.
   */
  @Bindable
  protected AccessoryViewModel mViewModel;

  protected AccessoryDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout alarmIdTextField, Button closeButton, FontIconTextView fontIconTextView,
      Button saveButton, TextView vendorAndModelTextView, TextView wirelessCodeTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alarmIdTextField = alarmIdTextField;
    this.closeButton = closeButton;
    this.fontIconTextView = fontIconTextView;
    this.saveButton = saveButton;
    this.vendorAndModelTextView = vendorAndModelTextView;
    this.wirelessCodeTextView = wirelessCodeTextView;
  }

  @Nullable
  public AccessoryViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable AccessoryViewModel viewModel);

  @NonNull
  public static AccessoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Unless attachToRoot is true, root only supplies layout parameters; when it is true, the
    // inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccessoryDetailsBinding>inflateInternal(inflater, R.layout.fragment_accessory_details, root, attachToRoot, component);
  }

  @NonNull
  public static AccessoryDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccessoryDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root is never attached and gets no parent layout parameters.
    return ViewDataBinding.<AccessoryDetailsBinding>inflateInternal(inflater, R.layout.fragment_accessory_details, null, false, component);
  }

  public static AccessoryDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccessoryDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the data-binding mapper which binding class to create for the view; the
    // result is cast to this type.
    return (AccessoryDetailsBinding)bind(component, view, R.layout.fragment_accessory_details);
  }
}
