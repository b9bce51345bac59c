/*
 * Declares the abstract binding for the fragment_lone_worker layout. It holds final references to
 * the layout's views, a slot for the view model, and static factories that either inflate the
 * layout or attach to a view that is already inflated. Each factory ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that layout id and casts the result
 * back to this type. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). LoneWorkerBindingImpl supplies setViewModel and the
 * refresh logic.
 */
package se.drarezo.pager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import se.drarezo.pager.R;
import se.drarezo.pager.emb.ui.LoneWorkerViewModel;
import se.drarezo.ui.FontIconTextView;

/**
 * Data binding for the {@code fragment_lone_worker} layout, bound to a {@link LoneWorkerViewModel}.
 */
public abstract class LoneWorkerBinding extends ViewDataBinding {
    /**
     * Written only through setViewModel in the subclass, and null until a model is set.
     * LoneWorkerBindingImpl treats null as a request to show default values.
     */
    @Bindable
    protected LoneWorkerViewModel mViewModel;

    @NonNull
    public final FontIconTextView freeFallIcon;
    @NonNull
    public final FontIconTextView noMotionIcon;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final AppCompatSpinner spinnerTimerAlarmPeriod;
    @NonNull
    public final Switch switchFreeFallAlarm;
    @NonNull
    public final Switch switchNoMotionAlarm;
    @NonNull
    public final Switch switchTiltAlarm;
    @NonNull
    public final Switch switchTimerAlarm;
    @NonNull
    public final TextView textViewFreeFallHeader;
    @NonNull
    public final TextView textViewNoMotionHeader;
    @NonNull
    public final TextView textViewTiltHeader;
    @NonNull
    public final TextView textViewTimerHeader;
    @NonNull
    public final FontIconTextView tiltIcon;
    @NonNull
    public final Button tiltNormalOrientationButton;
    @NonNull
    public final FontIconTextView timerIcon;

    /**
     * Receives views the subclass has already located. _localFieldCount is the number of
     * observable slots the subclass watches; LoneWorkerBindingImpl passes 1, for the tilt
     * orientation.
     */
    protected LoneWorkerBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                FontIconTextView freeFallIcon, FontIconTextView noMotionIcon,
                                ScrollView scrollView, AppCompatSpinner spinnerTimerAlarmPeriod,
                                Switch switchFreeFallAlarm, Switch switchNoMotionAlarm,
                                Switch switchTiltAlarm, Switch switchTimerAlarm,
                                TextView textViewFreeFallHeader, TextView textViewNoMotionHeader,
                                TextView textViewTiltHeader, TextView textViewTimerHeader,
                                FontIconTextView tiltIcon, Button tiltNormalOrientationButton,
                                FontIconTextView timerIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.freeFallIcon = freeFallIcon;
        this.noMotionIcon = noMotionIcon;
        this.scrollView = scrollView;
        this.spinnerTimerAlarmPeriod = spinnerTimerAlarmPeriod;
        this.switchFreeFallAlarm = switchFreeFallAlarm;
        this.switchNoMotionAlarm = switchNoMotionAlarm;
        this.switchTiltAlarm = switchTiltAlarm;
        this.switchTimerAlarm = switchTimerAlarm;
        this.textViewFreeFallHeader = textViewFreeFallHeader;
        this.textViewNoMotionHeader = textViewNoMotionHeader;
        this.textViewTiltHeader = textViewTiltHeader;
        this.textViewTimerHeader = textViewTimerHeader;
        this.tiltIcon = tiltIcon;
        this.tiltNormalOrientationButton = tiltNormalOrientationButton;
        this.timerIcon = timerIcon;
    }

    /**
     * Stores the model and schedules a rebind. Passing null detaches the model, so the next
     * refresh falls back to default values.
     */
    public abstract void setViewModel(@Nullable LoneWorkerViewModel viewModel);

    /**
     * Returns whatever setViewModel last stored, or null before the first call.
     */
    public @Nullable LoneWorkerViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Inflates with no parent and no attachment, so the caller must add getRoot() to a view
     * hierarchy itself.
     */
    public static @NonNull LoneWorkerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static @NonNull LoneWorkerBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable Object bindingComponent) {
        // The cast relies on the binding created for fragment_lone_worker being of this type.
        return (LoneWorkerBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_lone_worker, null, false, bindingComponent);
    }

    /**
     * With attachToRoot true the inflated layout is added to root. With false, root only supplies
     * layout parameters for the new root view.
     */
    public static @NonNull LoneWorkerBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static @NonNull LoneWorkerBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot,
                                                     @Nullable Object bindingComponent) {
        return (LoneWorkerBinding) ViewDataBinding.inflateInternal(inflater,
                R.layout.fragment_lone_worker, root, attachToRoot, bindingComponent);
    }

    /**
     * Wraps a view that already holds the inflated fragment_lone_worker layout instead of
     * inflating a new one.
     */
    public static LoneWorkerBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static LoneWorkerBinding bind(@NonNull View view,
                                         @Nullable Object bindingComponent) {
        return (LoneWorkerBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_lone_worker);
    }
}
