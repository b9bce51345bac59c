/*
 * Concrete binding for the programming layout; its views are only looked up and never filled from
 * the model. The constructor maps the three views by id, and the model setter just stores the
 * value. Nothing here marks the binding dirty except invalidateAll, and executeBindings merely
 * clears that bit.
 */
package se.drarezo.pager.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import se.drarezo.pager.R;
import se.drarezo.pager.accessories.AccessoryViewModel;
import se.drarezo.ui.FontIconTextView;

public class AccessoryProgrammingBindingImpl extends AccessoryProgrammingBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The numbers are the slots in the bindings array that the constructor casts; slot 0 is the
    // root.
    sViewsWithIds.put(R.id.textViewMessage, 1);
    sViewsWithIds.put(R.id.progressBarProgram, 2);
    sViewsWithIds.put(R.id.fontIconTextView, 3);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  public AccessoryProgrammingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private AccessoryProgrammingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // No observable local fields are registered, which matches onFieldChange always returning
    // false.
    super(bindingComponent, root, 0
        , (FontIconTextView) bindings[3]
        , (ProgressBar) bindings[2]
        , (TextView) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single bit 0x2 is enough for hasPendingBindings to report work until executeBindings
        // runs.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (4 == variableId) {
      setViewModel((AccessoryViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable AccessoryViewModel ViewModel) {
    // No dirty bit or rebind follows, so changing the model updates no view.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // nothing in this layout is bound; only the pending state is cleared
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
