/*
 * Implements the confirm-login binding with a single dirty bit that controls writing two fixed
 * icon strings into the two FontIconTextView fields. The constructor maps the root's views into a
 * nine-slot array, clears the tags on slots 0 to 2, and calls invalidateAll to schedule the first
 * bind. executeBindings takes and clears the dirty flags under the instance lock. It then sets
 * both icon texts only when bit 0x2 was set.
 */
package se.drarezo.pager.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import se.drarezo.pager.R;
import se.drarezo.pager.confirmlogin.ConfirmLoginViewModel;
import se.drarezo.ui.FontIconTextView;

public class ConfirmLoginBindingImpl extends ConfirmLoginBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps layout ids to slot indexes 3 to 8 in the bindings array; slots 0, 1 and 2 are not
        // listed here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.headerTextView, 3);
        sViewsWithIds.put(R.id.noticeTextView, 4);
        sViewsWithIds.put(R.id.yesButton, 5);
        sViewsWithIds.put(R.id.noButton, 6);
        sViewsWithIds.put(R.id.securityAdviceLayout, 7);
        sViewsWithIds.put(R.id.securityAdviceTextView, 8);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ConfirmLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The nine is the bindings array size, slots 0 through 8, which the private constructor
        // indexes.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ConfirmLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FontIconTextView) bindings[1]
            , (TextView) bindings[3]
            , (Button) bindings[6]
            , (TextView) bindings[4]
            , (FontIconTextView) bindings[2]
            , (LinearLayout) bindings[7]
            , (TextView) bindings[8]
            , (Button) bindings[5]
            );
        this.fontIconTextView.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.securityAdviceIcon.setTag(null);
        // invalidateAll runs last, so a rebind never sees unassigned fields.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags, so the all-ones start value drops to just
                // 0x2 once construction calls this.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings, since the start value and
            // invalidateAll both leave bits set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id returns false and leaves the binding
        // unchanged.
        if (4 == variableId) {
            setViewModel((ConfirmLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ConfirmLoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears under the lock, so an invalidateAll arriving during the bind sets
            // a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setText(this.fontIconTextView, "\ue3b1");
            TextViewBindingAdapter.setText(this.securityAdviceIcon, "\ue002");
        }
    }
    // Bit 0x2 marks the fixed icon texts as needing to be set.
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
