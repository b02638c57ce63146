package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Base of the trim panel's binding (layout trim_fragment). */
public abstract class TrimBindingBase extends ViewDataBinding {
    public final ImageView editCancelIv, editOkIv, playIv;
    public final LinearLayout editorTrimActionLl, seekBarLayout, videoFramesLl;
    public final RelativeLayout rootLayout, topLl;
    public final TextView removeMiddleBt, removeSideBt;
    public final FrameLayout videoFramesLayout;

    protected TrimBindingBase(DataBindingComponent c, View root, int localFieldCount,
            ImageView editCancelIv, ImageView editOkIv, LinearLayout editorTrimActionLl,
            RelativeLayout rootLayout, ImageView playIv, TextView removeMiddleBt,
            TextView removeSideBt, LinearLayout seekBarLayout, RelativeLayout topLl,
            FrameLayout videoFramesLayout, LinearLayout videoFramesLl) {
        super(c, root, localFieldCount);
        this.editCancelIv = editCancelIv;
        this.editOkIv = editOkIv;
        this.editorTrimActionLl = editorTrimActionLl;
        this.rootLayout = rootLayout;
        this.playIv = playIv;
        this.removeMiddleBt = removeMiddleBt;
        this.removeSideBt = removeSideBt;
        this.seekBarLayout = seekBarLayout;
        this.topLl = topLl;
        this.videoFramesLayout = videoFramesLayout;
        this.videoFramesLl = videoFramesLl;
    }
}
