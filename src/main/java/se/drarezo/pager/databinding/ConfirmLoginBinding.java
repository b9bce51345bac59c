/*
 * Declares the data-binding base for the activity_confirm_login layout: eight final view fields
 * plus a bindable view model that a subclass stores through setViewModel. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with that layout. bind goes through the inherited bind
 * with the same layout id. Both use the default component when none is given. Whatever the library
 * returns for that layout is cast to this type.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import se.drarezo.pager.R;
import se.drarezo.pager.confirmlogin.ConfirmLoginViewModel;
import se.drarezo.ui.FontIconTextView;

public abstract class ConfirmLoginBinding extends ViewDataBinding {
  @NonNull
  public final FontIconTextView fontIconTextView;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final Button noButton;

  @NonNull
  public final TextView noticeTextView;

  @NonNull
  public final FontIconTextView securityAdviceIcon;

  @NonNull
  public final LinearLayout securityAdviceLayout;

  @NonNull
  public final TextView securityAdviceTextView;

  @NonNull
  public final Button yesButton;

  /**
   * Holds the model last given to setViewModel; getViewModel reads it back, and it stays null
   * until set.
   */
  @Bindable
  protected ConfirmLoginViewModel mViewModel;

  /**
   * Stores the views in the order the subclass supplies them; the first three arguments go
   * unchanged to ViewDataBinding.
   */
  protected ConfirmLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontIconTextView fontIconTextView, TextView headerTextView, Button noButton,
      TextView noticeTextView, FontIconTextView securityAdviceIcon,
      LinearLayout securityAdviceLayout, TextView securityAdviceTextView, Button yesButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fontIconTextView = fontIconTextView;
    this.headerTextView = headerTextView;
    this.noButton = noButton;
    this.noticeTextView = noticeTextView;
    this.securityAdviceIcon = securityAdviceIcon;
    this.securityAdviceLayout = securityAdviceLayout;
    this.securityAdviceTextView = securityAdviceTextView;
    this.yesButton = yesButton;
  }

  /**
   * Implemented by the subclass, which assigns mViewModel.
   */
  public abstract void setViewModel(@Nullable ConfirmLoginViewModel viewModel);

  @Nullable
  public ConfirmLoginViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ConfirmLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil.getDefaultComponent() with no parent and no attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ConfirmLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ConfirmLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The deprecated overloads let a caller pass an explicit component instead of the default one.
    // All inflation goes through this call or the one below, with the same layout id.
    return ViewDataBinding.<ConfirmLoginBinding>inflateInternal(inflater, R.layout.activity_confirm_login, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ConfirmLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ConfirmLoginBinding>inflateInternal(inflater, R.layout.activity_confirm_login, null, false, component);
  }

  public static ConfirmLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ConfirmLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a ViewDataBinding for the given layout id; the cast assumes it is
    // a ConfirmLoginBinding.
    return (ConfirmLoginBinding)bind(component, view, R.layout.activity_confirm_login);
  }
}
