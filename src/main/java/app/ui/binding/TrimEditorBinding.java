/*
 * Holds eleven views of a trim editing layout, found once through mapBindings and passed to the
 * superclass constructor, with no variables, observed values or listeners. dirtyFlags uses the
 * single bit 0x1: invalidateAll sets it and executeBindings clears it without updating any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import screen.recorder.video.edit.pro.R;

public class TrimEditorBinding extends TrimBindingBase {

    // Maps view ids to their slots in the bindings array
    public static final SparseIntArray TRIM_VIEW_ID_INDICES = new SparseIntArray();

    static {
        // Slots 1–10 are found by id; slot 0, not listed, is cast to RelativeLayout. The 11 given
        // to mapBindings must stay one above slot 10, and each number must match the cast in the
        // private constructor.
        TRIM_VIEW_ID_INDICES.put(R.id.top_ll, 1);
        TRIM_VIEW_ID_INDICES.put(R.id.edit_cancel_iv, 2);
        TRIM_VIEW_ID_INDICES.put(R.id.play_iv, 3);
        TRIM_VIEW_ID_INDICES.put(R.id.edit_ok_iv, 4);
        TRIM_VIEW_ID_INDICES.put(R.id.editor_trim_action_ll, 5);
        TRIM_VIEW_ID_INDICES.put(R.id.remove_side_bt, 6);
        TRIM_VIEW_ID_INDICES.put(R.id.remove_middle_bt, 7);
        TRIM_VIEW_ID_INDICES.put(R.id.video_frames_layout, 8);
        TRIM_VIEW_ID_INDICES.put(R.id.video_frames_ll, 9);
        TRIM_VIEW_ID_INDICES.put(R.id.seekBarLayout, 10);
    }

    public long dirtyFlags = -1L;

    public TrimEditorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, null, TRIM_VIEW_ID_INDICES));
    }

    private TrimEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[2], (ImageView) bindings[4],
                (LinearLayout) bindings[5], (RelativeLayout) bindings[0], (ImageView) bindings[3],
                (TextView) bindings[7], (TextView) bindings[6], (LinearLayout) bindings[10],
                (RelativeLayout) bindings[1], (FrameLayout) bindings[8], (LinearLayout) bindings[9]);
        // Clears the tag on rootLayout and stores this binding on root under R.id.dataBinding so
        // the binding can be retrieved from the view.
        this.rootLayout.setTag(null);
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
        // Any variable id is reported as set; the value is ignored.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 observable slots passed to the superclass, there is never a change to handle.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
