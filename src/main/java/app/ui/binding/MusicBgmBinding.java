/*
 * Wraps a layout whose single view is a FullVideoBGMView, taken from slot 0 of a one-slot
 * mapBindings call with no id map. It has no variables, observed values or listeners.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView;

import screen.recorder.video.edit.pro.R;

public class MusicBgmBinding extends MusicBindingBase {

    public long dirtyFlags = -1L;

    public MusicBgmBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0,
                (FullVideoBGMView) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
        this.bgmView.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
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
        // Any variableId is reported as set, although the value is ignored.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There is no view to update, so executeBindings only clears the flags, and
            // hasPendingBindings becomes false.
            dirtyFlags = 0;
        }
    }
}
