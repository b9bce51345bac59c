package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import se.drarezo.pager.R;
import se.drarezo.pager.tags.SecTagLoginPromptViewModel;
import se.drarezo.ui.FontIconTextView;

/**
 * Binding for R.layout.fragment_sectag_login, named by the layout's data class. It holds the
 * password prompt's views plus a SecTagLoginPromptViewModel variable.
 */
public abstract class FragmentSecTagLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonOk;

  @NonNull
  public final EditText editTextPassword;

  @NonNull
  public final FontIconTextView fontIconTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textViewMessage;

  @Bindable
  protected SecTagLoginPromptViewModel mViewModel;

  protected FragmentSecTagLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonOk, EditText editTextPassword, FontIconTextView fontIconTextView,
      ProgressBar progressBar, TextView textViewMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOk = buttonOk;
    this.editTextPassword = editTextPassword;
    this.fontIconTextView = fontIconTextView;
    this.progressBar = progressBar;
    this.textViewMessage = textViewMessage;
  }

  @Nullable
  public SecTagLoginPromptViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable SecTagLoginPromptViewModel viewModel);

  @NonNull
  public static FragmentSecTagLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSecTagLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSecTagLoginBinding>inflateInternal(inflater, R.layout.fragment_sectag_login, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSecTagLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSecTagLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSecTagLoginBinding>inflateInternal(inflater, R.layout.fragment_sectag_login, null, false, component);
  }

  public static FragmentSecTagLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSecTagLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSecTagLoginBinding)bind(component, view, R.layout.fragment_sectag_login);
  }
}
