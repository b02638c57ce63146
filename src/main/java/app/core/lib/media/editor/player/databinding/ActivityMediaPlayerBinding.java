package app.core.lib.media.editor.player.databinding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import app.recorder.lib.media.editor.databinding.ViewOnlyBinding;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;

import screen.recorder.video.edit.pro.R;

/** Layout activity_media_player: the video, the title row and its included action row. */
public class ActivityMediaPlayerBinding extends ViewOnlyBinding {

    public static final SparseIntArray VIEW_ID_INDICES = new SparseIntArray();

    static {
        VIEW_ID_INDICES.put(R.id.recorder_video_view, 1);
        VIEW_ID_INDICES.put(R.id.title_ll, 2);
        VIEW_ID_INDICES.put(R.id.title_tv, 3);
        VIEW_ID_INDICES.put(R.id.play_action_view, 4);
    }

    public final FrameLayout rootLayout;
    public final RecorderVideoView recorderVideoView;
    public final LinearLayout titleLl;
    public final TextView titleTv;
    public final MediaPlayActionViewBinding playActionView;

    public ActivityMediaPlayerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, VIEW_ID_INDICES));
    }

    private ActivityMediaPlayerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (FrameLayout) bindings[0];
        this.recorderVideoView = (RecorderVideoView) bindings[1];
        this.titleLl = (LinearLayout) bindings[2];
        this.titleTv = (TextView) bindings[3];
        this.playActionView = new MediaPlayActionViewBinding(bindingComponent, (View) bindings[4]);
        this.rootLayout.setTag(null);
        bound(root);
    }

    public static ActivityMediaPlayerBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_media_player, null, false);
    }
}
