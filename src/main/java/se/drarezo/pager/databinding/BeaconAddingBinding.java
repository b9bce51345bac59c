/*
 * Base binding type for the activity_beacon_adding layout. It holds the layout's views as fields
 * and the BeaconAddingViewModel that the layout binds to. The static inflate and bind methods all
 * route into ViewDataBinding, which inflates or maps the layout and creates the concrete binding
 * for it. The three-argument and one-argument forms supply DataBindingUtil's default component,
 * and the deprecated overloads take a component explicitly. setViewModel is abstract, so storing a
 * model and refreshing the views from it is left to the subclass.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import se.drarezo.pager.R;
import se.drarezo.pager.beacons.BeaconAddingActivity;

@SuppressWarnings("unchecked")
public abstract class BeaconAddingBinding extends ViewDataBinding {
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final EditText editTextPositionCode;

  @NonNull
  public final TextView textViewBeaconId;

  @NonNull
  public final TextView textViewBeaconIdLabel;

  @NonNull
  public final TextView textViewBeaconPositionLabel;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected BeaconAddingActivity.BeaconAddingViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable values the subclass watches; the view arguments
   * are stored below unchanged.
   */
  protected BeaconAddingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CoordinatorLayout coordinatorLayout, EditText editTextPositionCode,
      TextView textViewBeaconId, TextView textViewBeaconIdLabel,
      TextView textViewBeaconPositionLabel, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coordinatorLayout = coordinatorLayout;
    this.editTextPositionCode = editTextPositionCode;
    this.textViewBeaconId = textViewBeaconId;
    this.textViewBeaconIdLabel = textViewBeaconIdLabel;
    this.textViewBeaconPositionLabel = textViewBeaconPositionLabel;
    this.toolbar = toolbar;
  }

  /**
   * Implementations store the model in mViewModel and schedule the views to be refreshed from it;
   * null is allowed and leaves bound views showing null values.
   */
  public abstract void setViewModel(
      @Nullable BeaconAddingActivity.BeaconAddingViewModel viewModel);

  @Nullable
  public BeaconAddingActivity.BeaconAddingViewModel getViewModel() {
    // Null until setViewModel has been called with a model.
    return mViewModel;
  }

  @NonNull
  public static BeaconAddingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses whatever default component is set globally in DataBindingUtil; the library allows that
    // to be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BeaconAddingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BeaconAddingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BeaconAddingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates activity_beacon_adding into root, attaching only if attachToRoot is
    // true, and returns the binding created for the inflated tree.
    return ViewDataBinding.<BeaconAddingBinding>inflateInternal(inflater, R.layout.activity_beacon_adding, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BeaconAddingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the root is returned unattached.
    return ViewDataBinding.<BeaconAddingBinding>inflateInternal(inflater, R.layout.activity_beacon_adding, null, false, component);
  }

  @Deprecated
  public static BeaconAddingBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps an already inflated view tree of this layout to its binding; the result is cast to this
    // type.
    return (BeaconAddingBinding)bind(component, view, R.layout.activity_beacon_adding);
  }
}
