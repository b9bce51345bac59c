/*
 * Declares the view references and the view-model slot for the registration layout, and leaves the
 * binding logic to a subclass that implements setViewModel. The constructor stores twelve views
 * handed in by that subclass and passes the binding component and local field count on to
 * ViewDataBinding. The non-deprecated inflate and bind overloads supply DataBindingUtil's default
 * component and delegate to the deprecated overloads. Those overloads inflate or bind
 * R.layout.activity_registration through ViewDataBinding.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import se.drarezo.pager.R;
import se.drarezo.pager.provisioning.RegistrationViewModel;

public abstract class ActivityRegistrationBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonScanSpecifiedServer;

  @NonNull
  public final EditText editTextServer;

  @NonNull
  public final ImageView imageViewRefreshCode;

  @NonNull
  public final ConstraintLayout linearLayout1;

  @NonNull
  public final ProgressBar progressBarVerificationCode;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textViewDetailedStatus;

  @NonNull
  public final TextView textViewServerIp;

  @NonNull
  public final TextView textViewStatus;

  @NonNull
  public final TextView textViewVerificationCode;

  @NonNull
  public final TextView textViewVerificationTime;

  /**
   * Set only through the subclass's setViewModel, which also notifies property id 4; it stays null
   * until the first call.
   */
  @Bindable
  protected RegistrationViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass will register;
   * the Impl passes 7, one for each LiveData it watches. The views are stored as given, so each
   * must already belong to this layout.
   */
  protected ActivityRegistrationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonScanSpecifiedServer, EditText editTextServer, ImageView imageViewRefreshCode,
      ConstraintLayout linearLayout1, ProgressBar progressBarVerificationCode, TextView textView1,
      TextView textView3, TextView textViewDetailedStatus, TextView textViewServerIp,
      TextView textViewStatus, TextView textViewVerificationCode,
      TextView textViewVerificationTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonScanSpecifiedServer = buttonScanSpecifiedServer;
    this.editTextServer = editTextServer;
    this.imageViewRefreshCode = imageViewRefreshCode;
    this.linearLayout1 = linearLayout1;
    this.progressBarVerificationCode = progressBarVerificationCode;
    this.textView1 = textView1;
    this.textView3 = textView3;
    this.textViewDetailedStatus = textViewDetailedStatus;
    this.textViewServerIp = textViewServerIp;
    this.textViewStatus = textViewStatus;
    this.textViewVerificationCode = textViewVerificationCode;
    this.textViewVerificationTime = textViewVerificationTime;
  }

  /**
   * The shown implementation stores the model, marks it dirty and schedules a rebind. It also
   * accepts null, which leaves the texts empty and the visibilities at their defaults.
   */
  public abstract void setViewModel(@Nullable RegistrationViewModel viewModel);

  @Nullable
  public RegistrationViewModel getViewModel() {
    // Returns whatever setViewModel last stored, so callers must handle null before the first
    // call.
    return mViewModel;
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers who never registered one get whatever DataBindingUtil
    // returns, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds a view that is already inflated from R.layout.activity_registration instead of inflating
   * a new one.
   */
  public static ActivityRegistrationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRegistrationBinding>inflateInternal(inflater, R.layout.activity_registration, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the returned root gets no layout params
    // from a parent.
    return ViewDataBinding.<ActivityRegistrationBinding>inflateInternal(inflater, R.layout.activity_registration, null, false, component);
  }

  @Deprecated
  public static ActivityRegistrationBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind returns the base type, hence the cast to this class.
    return (ActivityRegistrationBinding)bind(component, view, R.layout.activity_registration);
  }
}
