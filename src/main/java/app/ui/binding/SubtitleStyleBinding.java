/*
 * Holds twenty-one views of a subtitle styling layout, looked up once through mapBindings, with no
 * variables, observed values or listeners. The ConstraintLayout in slot 0 is kept in this class's
 * own rootLayout field, and slots 1–20 go to the superclass constructor. executeBindings has
 * nothing to bind and only clears dirtyFlags, so hasPendingBindings is true from construction
 * until the first pass runs.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import screen.recorder.video.edit.pro.R;

public class SubtitleStyleBinding extends SubtitleBindingBase {

    // Maps view ids to their slots in the bindings array
    public static final SparseIntArray SUBTITLE_VIEW_ID_INDICES = new SparseIntArray();

    static {
        // Every view but slot 0 is found by id in slots 1–20. The 21 given to mapBindings must
        // stay one above the highest slot, and each number must agree with the cast applied to
        // that slot in the private constructor.
        SUBTITLE_VIEW_ID_INDICES.put(R.id.cancelImageView, 1);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.subtitleEditText, 2);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.saveImageView, 3);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.keyboardImageView, 4);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.colorImageView, 5);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.typefaceImageView, 6);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.alignImageView, 7);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.alignTopSpace, 8);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.alignLeftImageView, 9);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.alignCenterImageView, 10);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.alignRightImageView, 11);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.alignBottomSpace, 12);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.alignGroup, 13);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.opacityTextView, 14);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.opacitySeekBar, 15);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.opacityValueTextView, 16);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.colorRecyclerView, 17);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.colorBottomSpace, 18);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.colorGroup, 19);
        SUBTITLE_VIEW_ID_INDICES.put(R.id.typefaceRecyclerView, 20);
    }

    /**
     * Starts with every bit set; invalidateAll narrows it to 0x1, the only bit used, and
     * executeBindings clears it.
     */
    public long dirtyFlags = -1L;
    public final ConstraintLayout rootLayout;

    public SubtitleStyleBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, null, SUBTITLE_VIEW_ID_INDICES));
    }

    private SubtitleStyleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable slots, so onFieldChange has nothing to dispatch and returns false.
        super(bindingComponent, root, 0, (Space) bindings[12], (ImageView) bindings[10], (Group) bindings[13],
                (ImageView) bindings[7], (ImageView) bindings[9], (ImageView) bindings[11], (Space) bindings[8],
                (ImageView) bindings[1], (Space) bindings[18], (Group) bindings[19], (ImageView) bindings[5],
                (RecyclerView) bindings[17], (ImageView) bindings[4], (SeekBar) bindings[15],
                (TextView) bindings[14], (TextView) bindings[16], (ImageView) bindings[3],
                (EditText) bindings[2], (ImageView) bindings[6], (RecyclerView) bindings[20]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Only rootLayout's tag is cleared; it is the one slot not looked up by id. root then
        // stores this binding under R.id.dataBinding.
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
        // Every variable id is reported as set, though the value is discarded.
        return true;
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
