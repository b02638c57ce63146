/*
 * Holds the views of the trim screen's layout, which has no variables. The constructor asks
 * mapBindings for four views: slot 0 is the root and slots 1 to 3 are found by the ids in
 * VIEW_ID_INDICES, then each is cast into its field. inflate creates the binding through
 * DataBindingUtil for activity_video_trim without a parent. Since executeBindings only clears the
 * dirty flags, a rebind changes nothing on screen.
 */
package app.recorder.lib.media.editor.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

import screen.recorder.video.edit.pro.R;

/** Layout activity_video_trim: toolbar, preview and the tool panel container. */
public class ActivityVideoTrimBinding extends ViewOnlyBinding {

    public static final SparseIntArray VIEW_ID_INDICES = new SparseIntArray();

    static {
        // Slot 0 is the root LinearLayout (found by its layout tag).
        VIEW_ID_INDICES.put(R.id.tool_bar, 1);
        VIEW_ID_INDICES.put(R.id.recorder_video_view, 2);
        VIEW_ID_INDICES.put(R.id.edit_video_action_fl, 3);
    }

    public final LinearLayout rootLayout;
    public final Toolbar toolBar;
    public final RecorderVideoView recorderVideoView;
    public final FrameLayout editVideoActionFl;

    public ActivityVideoTrimBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, VIEW_ID_INDICES));
    }

    private ActivityVideoTrimBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: no LiveData or observable is watched.
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.toolBar = (Toolbar) bindings[1];
        this.recorderVideoView = (RecorderVideoView) bindings[2];
        this.editVideoActionFl = (FrameLayout) bindings[3];
        this.rootLayout.setTag(null);
        bound(root);
    }

    public static ActivityVideoTrimBinding inflate(LayoutInflater inflater) {
        // There is no parent and the view is not attached, so the caller has to place the root
        // itself, e.g. through setContentView.
        return DataBindingUtil.inflate(inflater, R.layout.activity_video_trim, null, false);
    }
}
