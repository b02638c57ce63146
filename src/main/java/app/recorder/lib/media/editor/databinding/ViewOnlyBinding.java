package app.recorder.lib.media.editor.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import screen.recorder.video.edit.pro.R;

/**
 * Common part of the simple media screens' bindings, in the generated style. Without variables a
 * rebind only clears the dirty flags; bindings with variables override setVariable/executeBindings.
 */
public abstract class ViewOnlyBinding extends ViewDataBinding {

    public long dirtyFlags = -1L;

    protected ViewOnlyBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    /** Ends the constructor: marks the root as bound and schedules the first pass. */
    protected void bound(View root) {
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
