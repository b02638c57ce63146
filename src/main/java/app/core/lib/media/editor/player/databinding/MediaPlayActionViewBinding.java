package app.core.lib.media.editor.player.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import app.recorder.lib.media.editor.databinding.ViewOnlyBinding;

import screen.recorder.video.edit.pro.R;

/** Layout media_play_action_view (included as play_action_view): edit, share and delete. */
public class MediaPlayActionViewBinding extends ViewOnlyBinding {

    public static final SparseIntArray VIEW_ID_INDICES = new SparseIntArray();

    static {
        VIEW_ID_INDICES.put(R.id.edit_fl, 1);
        VIEW_ID_INDICES.put(R.id.share_fl, 2);
        VIEW_ID_INDICES.put(R.id.delete_fl, 3);
    }

    public final LinearLayout rootLayout;
    public final FrameLayout editFl;
    public final FrameLayout shareFl;
    public final FrameLayout deleteFl;

    public MediaPlayActionViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, VIEW_ID_INDICES));
    }

    private MediaPlayActionViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.editFl = (FrameLayout) bindings[1];
        this.shareFl = (FrameLayout) bindings[2];
        this.deleteFl = (FrameLayout) bindings[3];
        bound(root);
    }
}
