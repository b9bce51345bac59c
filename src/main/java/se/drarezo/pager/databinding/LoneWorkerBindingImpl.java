/*
 * Locates the lone worker layout's views, keeps a bit set of pending changes, and in
 * executeBindings copies view model state into the views and installs listeners that carry user
 * edits back. Bit 0x1 marks a change of the observed tilt orientation, 0x2 a new view model and
 * 0x4 a full refresh. setViewModel, onFieldChange and invalidateAll set these bits and request a
 * rebind; executeBindings takes and clears them under the object lock, then decides which views to
 * touch. Four switches and the spinner feed view model setters through inverse listeners, and the
 * orientation button calls toggleTiltOrientation.
 */
package se.drarezo.pager.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import se.drarezo.pager.R;
import se.drarezo.pager.emb.ui.LoneWorkerViewModel;
import se.drarezo.pager.generated.callback.OnClickListener;
import se.drarezo.ui.FontIconTextView;

/**
 * Data binding implementation for the Lone Worker fragment: binds the alarm cards, switches,
 * the timer period spinner and the tilt orientation button to the {@link LoneWorkerViewModel}.
 */
public class LoneWorkerBindingImpl extends LoneWorkerBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to slots 11 to 18 of the 19-slot bindings array. The constructor
     * reads every slot by the same indices.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * The four cards are touched only in executeBindings, where each alarm section is shown or
     * hidden.
     */
    @NonNull
    private final CardView tiltAlarmCard;
    @NonNull
    private final CardView freeFallAlarmCard;
    @NonNull
    private final CardView timerAlarmCard;
    @NonNull
    private final CardView noMotionAlarmCard;

    // Bit 0: tiltOrientation, bit 1: viewModel, bit 2: initial binding
    private long dirtyFlags = -1L;

    /**
     * On each toggle, writes isChecked() into the view model. With no model set the change is
     * dropped, and the next refresh with a model change sets the switch back to unchecked.
     */
    private InverseBindingListener freeFallAlarmListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean newValue = switchFreeFallAlarm.isChecked();
            LoneWorkerViewModel viewModel = LoneWorkerBindingImpl.this.mViewModel;
            if (viewModel != null) {
                viewModel.setFreeFallAlarmActivated(newValue);
            }
        }
    };
    /**
     * Same pattern for the no-motion switch.
     */
    private InverseBindingListener noMotionAlarmListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean newValue = switchNoMotionAlarm.isChecked();
            LoneWorkerViewModel viewModel = LoneWorkerBindingImpl.this.mViewModel;
            if (viewModel != null) {
                viewModel.setNoMotionAlarmActivated(newValue);
            }
        }
    };
    /**
     * Stores the selected position, not an item value, so the index only has meaning against the
     * spinner's item order. It is AdapterView.INVALID_POSITION, -1, when nothing is selected.
     */
    private InverseBindingListener spinnerTimerAlarmPeriodListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int newValue = spinnerTimerAlarmPeriod.getSelectedItemPosition();
            LoneWorkerViewModel viewModel = LoneWorkerBindingImpl.this.mViewModel;
            if (viewModel != null) {
                viewModel.setTimerAlarmPeriodIndex(newValue);
            }
        }
    };
    /**
     * Same pattern for the tilt switch.
     */
    private InverseBindingListener tiltAlarmListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean newValue = switchTiltAlarm.isChecked();
            LoneWorkerViewModel viewModel = LoneWorkerBindingImpl.this.mViewModel;
            if (viewModel != null) {
                viewModel.setTiltAlarmActivated(newValue);
            }
        }
    };
    /**
     * Same pattern for the timer switch.
     */
    private InverseBindingListener timerAlarmListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean newValue = switchTimerAlarm.isChecked();
            LoneWorkerViewModel viewModel = LoneWorkerBindingImpl.this.mViewModel;
            if (viewModel != null) {
                viewModel.setTimerAlarmActivated(newValue);
            }
        }
    };

    /**
     * Routes clicks on the orientation button to _internalCallbackOnClick with source id 1.
     */
    @Nullable
    private final View.OnClickListener tiltOrientationClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textViewTiltHeader, 11);
        sViewsWithIds.put(R.id.tiltIcon, 12);
        sViewsWithIds.put(R.id.textViewFreeFallHeader, 13);
        sViewsWithIds.put(R.id.freeFallIcon, 14);
        sViewsWithIds.put(R.id.textViewTimerHeader, 15);
        sViewsWithIds.put(R.id.timerIcon, 16);
        sViewsWithIds.put(R.id.textViewNoMotionHeader, 17);
        sViewsWithIds.put(R.id.noMotionIcon, 18);
    }

    /**
     * mapBindings walks root and fills a 19-slot array of views, which the private constructor
     * unpacks.
     */
    public LoneWorkerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private LoneWorkerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the local field count because only one observable is tracked: the tilt
        // orientation in slot 0.
        super(bindingComponent, root, 1,
                (FontIconTextView) bindings[14],
                (FontIconTextView) bindings[18],
                (ScrollView) bindings[0],
                (AppCompatSpinner) bindings[8],
                (Switch) bindings[5],
                (Switch) bindings[10],
                (Switch) bindings[2],
                (Switch) bindings[7],
                (TextView) bindings[13],
                (TextView) bindings[17],
                (TextView) bindings[11],
                (TextView) bindings[15],
                (FontIconTextView) bindings[12],
                (Button) bindings[3],
                (FontIconTextView) bindings[16]);
        this.tiltAlarmCard = (CardView) bindings[1];
        // Every view in slots 0 to 10, including the root ScrollView, has its tag reset to null.
        // The views listed in sViewsWithIds keep their tags.
        this.tiltAlarmCard.setTag(null);
        this.freeFallAlarmCard = (CardView) bindings[4];
        this.freeFallAlarmCard.setTag(null);
        this.timerAlarmCard = (CardView) bindings[6];
        this.timerAlarmCard.setTag(null);
        this.noMotionAlarmCard = (CardView) bindings[9];
        this.noMotionAlarmCard.setTag(null);
        this.scrollView.setTag(null);
        this.spinnerTimerAlarmPeriod.setTag(null);
        this.switchFreeFallAlarm.setTag(null);
        this.switchNoMotionAlarm.setTag(null);
        this.switchTiltAlarm.setTag(null);
        this.switchTimerAlarm.setTag(null);
        this.tiltNormalOrientationButton.setTag(null);
        // Stores this binding on the root view so it can be retrieved later from that view, for
        // example by DataBindingUtil.getBinding.
        setRootTag(root);
        // Must exist before invalidateAll, because the first refresh installs it on the button.
        this.tiltOrientationClickListener = new OnClickListener(this, 1);
        // Schedules the first executeBindings with the full-refresh bit. That bit is the only path
        // that installs the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags instead of ORing them, because 0x4 alone already makes every test in
        // executeBindings pass.
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any bit is set, for example after setViewModel and before the
        // scheduled refresh has run.
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the tilt orientation registered in executeBindings; it is the only
        // registered slot.
        switch (localFieldId) {
            case 0:
                return onTiltOrientationChanged((ObservableInt) object, fieldId);
        }
        return false;
    }

    private boolean onTiltOrientationChanged(ObservableInt observable, int fieldId) {
        // Field id 0 is what an ObservableInt reports when its value changes. Returning true makes
        // the base class schedule a rebind; if no other bit is pending, that pass only updates the
        // button text.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable LoneWorkerViewModel viewModel) {
        // Null is allowed. The next refresh then hides all four cards, unchecks the switches,
        // selects spinner position 0 and drops the tilt registration.
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // Uses the same variable id 4 that setVariable accepts.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // With a null view model, the false defaults below turn into GONE cards and unchecked
        // switches.
        long dirtyFlags = 0;
        int tiltAlarmCardVisibility = 0;
        int freeFallAlarmCardVisibility = 0;
        int timerAlarmCardVisibility = 0;
        int noMotionAlarmCardVisibility = 0;
        int timerAlarmPeriodIndex = 0;
        boolean freeFallAlarmActivated = false;
        boolean noMotionAlarmActivated = false;
        boolean tiltAlarmActivated = false;
        boolean timerAlarmActivated = false;
        int viewModelTiltOrientation = 0;
        boolean viewModelTiltOrientationButtonTiltOrientationNormalText = false;
        // Read once, so the whole pass works on one instance even if setViewModel runs meanwhile.
        final LoneWorkerViewModel viewModel = mViewModel;
        boolean viewModelTimerAlarmEnabled = false;
        boolean viewModelTiltAlarmActivated = false;
        boolean viewModelFreeFallAlarmEnabled = false;
        int viewModelTimerAlarmPeriodIndex = 0;
        boolean viewModelFreeFallAlarmActivated = false;
        boolean viewModelTiltAlarmEnabled = false;
        boolean viewModelTimerAlarmActivated = false;
        boolean viewModelNoMotionAlarmActivated = false;
        boolean viewModelNoMotionAlarmEnabled = false;

        synchronized (this) {
            // Takes and clears the pending bits in one step. A change flagged after this point
            // sets bits again and leads to another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String viewModelTiltOrientationButtonTiltOrientationNormalTextJavaLangString = null;

        // Entered for any of the three bits, so the tilt orientation is re-read on a new model or
        // a full refresh, not only when it changes.
        if ((dirtyFlags & 0x7L) != 0) {

            // Getters run only for a new model or a full refresh. An orientation-only pass (0x1)
            // skips them and leaves the cards and switches untouched.
            if ((dirtyFlags & 0x6L) != 0) {

                if (viewModel != null) {
                    // read viewModel.timerAlarmEnabled
                    viewModelTimerAlarmEnabled = viewModel.getTimerAlarmEnabled();
                    // read viewModel.tiltAlarmActivated
                    viewModelTiltAlarmActivated = viewModel.getTiltAlarmActivated();
                    // read viewModel.freeFallAlarmEnabled
                    viewModelFreeFallAlarmEnabled = viewModel.getFreeFallAlarmEnabled();
                    // read viewModel.timerAlarmPeriodIndex
                    viewModelTimerAlarmPeriodIndex = viewModel.getTimerAlarmPeriodIndex();
                    // read viewModel.freeFallAlarmActivated
                    viewModelFreeFallAlarmActivated = viewModel.getFreeFallAlarmActivated();
                    // read viewModel.tiltAlarmEnabled
                    viewModelTiltAlarmEnabled = viewModel.getTiltAlarmEnabled();
                    // read viewModel.timerAlarmActivated
                    viewModelTimerAlarmActivated = viewModel.getTimerAlarmActivated();
                    // read viewModel.noMotionAlarmActivated
                    viewModelNoMotionAlarmActivated = viewModel.getNoMotionAlarmActivated();
                    // read viewModel.noMotionAlarmEnabled
                    viewModelNoMotionAlarmEnabled = viewModel.getNoMotionAlarmEnabled();
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (viewModelTimerAlarmEnabled) {
                        dirtyFlags |= 0x10L;
                    } else {
                        dirtyFlags |= 0x8L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (viewModelFreeFallAlarmEnabled) {
                        dirtyFlags |= 0x100L;
                    } else {
                        dirtyFlags |= 0x80L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (viewModelTiltAlarmEnabled) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if (viewModelNoMotionAlarmEnabled) {
                        dirtyFlags |= 0x40L;
                    } else {
                        dirtyFlags |= 0x20L;
                    }
                }


                // read viewModelTimerAlarmEnabled ? View.VISIBLE : View.GONE
                timerAlarmCardVisibility = (viewModelTimerAlarmEnabled) ? View.VISIBLE : View.GONE;
                // read viewModelFreeFallAlarmEnabled ? View.VISIBLE : View.GONE
                freeFallAlarmCardVisibility = (viewModelFreeFallAlarmEnabled) ? View.VISIBLE : View.GONE;
                // read viewModelTiltAlarmEnabled ? View.VISIBLE : View.GONE
                tiltAlarmCardVisibility = (viewModelTiltAlarmEnabled) ? View.VISIBLE : View.GONE;
                // read viewModelNoMotionAlarmEnabled ? View.VISIBLE : View.GONE
                noMotionAlarmCardVisibility = (viewModelNoMotionAlarmEnabled) ? View.VISIBLE : View.GONE;
                // These values reach the views only when bit 0x2 or 0x4 is set.
                timerAlarmPeriodIndex = viewModelTimerAlarmPeriodIndex;
                freeFallAlarmActivated = viewModelFreeFallAlarmActivated;
                noMotionAlarmActivated = viewModelNoMotionAlarmActivated;
                tiltAlarmActivated = viewModelTiltAlarmActivated;
                timerAlarmActivated = viewModelTimerAlarmActivated;
            }

                ObservableInt tiltOrientation = null;
                if (viewModel != null) {
                    // read viewModel.tiltOrientation
                    tiltOrientation = viewModel.getTiltOrientation();
                }
                // Registers slot 0 on the current ObservableInt and replaces any earlier
                // registration. With no model it passes null, so a detached model no longer
                // triggers rebinds.
                updateRegistration(0, tiltOrientation);
                // Without an observable the orientation stays 0, which gives the vertical label.
                // For example, 0 shows "↑ Normally Vertical", while 1 or -1 shows "→ Normally
                // Horizontal".
                if (tiltOrientation != null) {
                    viewModelTiltOrientation = tiltOrientation.get();
                }

                    // read (viewModel.tiltOrientation.get() == 0)
                    viewModelTiltOrientationButtonTiltOrientationNormalText = viewModelTiltOrientation == 0;
                if ((dirtyFlags & 0x7L) != 0) {
                    if (viewModelTiltOrientationButtonTiltOrientationNormalText) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }


                // orientation 0 is vertical, anything else horizontal
                viewModelTiltOrientationButtonTiltOrientationNormalTextJavaLangString = ((viewModelTiltOrientationButtonTiltOrientationNormalText) ? ("↑ Normally Vertical") : ("→ Normally Horizontal"));
        }

        // The adapters for checked state and spinner selection only write when the value differs
        // from the view's current state. Switches that already match therefore do not fire their
        // inverse listeners.
        if ((dirtyFlags & 0x6L) != 0) {
            this.tiltAlarmCard.setVisibility(tiltAlarmCardVisibility);
            this.freeFallAlarmCard.setVisibility(freeFallAlarmCardVisibility);
            this.timerAlarmCard.setVisibility(timerAlarmCardVisibility);
            this.noMotionAlarmCard.setVisibility(noMotionAlarmCardVisibility);
            AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerTimerAlarmPeriod, timerAlarmPeriodIndex);
            CompoundButtonBindingAdapter.setChecked(this.switchFreeFallAlarm, freeFallAlarmActivated);
            CompoundButtonBindingAdapter.setChecked(this.switchNoMotionAlarm, noMotionAlarmActivated);
            CompoundButtonBindingAdapter.setChecked(this.switchTiltAlarm, tiltAlarmActivated);
            CompoundButtonBindingAdapter.setChecked(this.switchTimerAlarm, timerAlarmActivated);
        }
        // Listeners are installed once, on a full refresh. A later view model keeps them, and they
        // follow it because each event reads mViewModel afresh.
        if ((dirtyFlags & 0x4L) != 0) {
            // Only the inverse listener is passed, so each selection event ends in
            // setTimerAlarmPeriodIndex.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerTimerAlarmPeriod, (AdapterViewBindingAdapter.OnItemSelected)null, (AdapterViewBindingAdapter.OnNothingSelected)null, spinnerTimerAlarmPeriodListener);
            CompoundButtonBindingAdapter.setListeners(this.switchFreeFallAlarm, null, freeFallAlarmListener);
            CompoundButtonBindingAdapter.setListeners(this.switchNoMotionAlarm, null, noMotionAlarmListener);
            CompoundButtonBindingAdapter.setListeners(this.switchTiltAlarm, null, tiltAlarmListener);
            CompoundButtonBindingAdapter.setListeners(this.switchTimerAlarm, null, timerAlarmListener);
            this.tiltNormalOrientationButton.setOnClickListener(tiltOrientationClickListener);
        }
        // Runs for all three bits. For example, an orientation change from 0 to 1, with only 0x1
        // set, skips both blocks above and swaps the label here.
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.tiltNormalOrientationButton, viewModelTiltOrientationButtonTiltOrientationNormalTextJavaLangString);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // sourceId is ignored because the orientation button is the only click source. With no
        // view model the click does nothing.
        LoneWorkerViewModel viewModel = mViewModel;
        boolean viewModelJavaLangObjectNull = false;

        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {
            viewModel.toggleTiltOrientation();
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean variableSet = true;
        // Id 4 is the only variable of this layout. Any other id returns false, so the caller
        // knows the value was not applied.
        if (4 == variableId) {
            setViewModel((LoneWorkerViewModel) value);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}
