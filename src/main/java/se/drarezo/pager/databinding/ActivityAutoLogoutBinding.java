/*
 * Declares the data-binding class for the auto-logout layout: six public view fields that a
 * subclass constructor fills, plus static factories. Every overload without a component argument
 * substitutes DataBindingUtil's default component and delegates to a deprecated overload that
 * takes one. Those call ViewDataBinding.inflateInternal or bind with
 * R.layout.activity_auto_logout, and the data-binding library resolves the concrete binding class
 * registered for that layout ID.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import se.drarezo.pager.R;
import se.drarezo.ui.FontIconTextView;

public abstract class ActivityAutoLogoutBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar autoLogoutProgressBar;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final FontIconTextView fontIconTextView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final MaterialToolbar topAppBar;

  @NonNull
  public final AppBarLayout topBar;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track; the view arguments
   * arrive already located and typed by the subclass.
   */
  protected ActivityAutoLogoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar autoLogoutProgressBar, Button buttonCancel, FontIconTextView fontIconTextView,
      TextView textView1, MaterialToolbar topAppBar, AppBarLayout topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoLogoutProgressBar = autoLogoutProgressBar;
    this.buttonCancel = buttonCancel;
    this.fontIconTextView = fontIconTextView;
    this.textView1 = textView1;
    this.topAppBar = topAppBar;
    this.topBar = topBar;
  }

  @NonNull
  public static ActivityAutoLogoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAutoLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAutoLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot follow LayoutInflater rules: root may be null, and attachToRoot has an
    // effect only when root is non-null.
    return ViewDataBinding.<ActivityAutoLogoutBinding>inflateInternal(inflater, R.layout.activity_auto_logout, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityAutoLogoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view is detached and gets no parent-derived layout
    // parameters.
    return ViewDataBinding.<ActivityAutoLogoutBinding>inflateInternal(inflater, R.layout.activity_auto_logout, null, false, component);
  }

  public static ActivityAutoLogoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAutoLogoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the inherited static bind keyed by the layout ID; the cast narrows its result to this
    // type.
    return (ActivityAutoLogoutBinding)bind(component, view, R.layout.activity_auto_logout);
  }
}
