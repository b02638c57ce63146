/*
 * Stand-in for the DataBinderMapperImpl that the databinding compiler generates: a hand-written
 * map from layout id to the constructor (DataBindingComponent, View) of its binding class.
 * Add one line per binding class in the static block: put(R.layout.x, XBinding::new);
 */
package androidx.databinding;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

import screen.recorder.video.edit.pro.R;

public class DataBinderMapperImpl extends DataBinderMapper {
    public interface Factory {
        ViewDataBinding create(DataBindingComponent bindingComponent, View root);
    }

    private static final Map<Integer, Factory> BINDINGS = new HashMap<>();

    private static void put(int layoutId, Factory factory) {
        BINDINGS.put(layoutId, factory);
    }

    static {
        // one line per layout: put(R.layout.<name>, <Binding>::new);
        put(R.layout.edit_activity, app.ui.binding.EditorPreviewBinding::new);
        put(R.layout.edit_fragment, app.ui.binding.EditorToolPanelBinding::new);
        put(R.layout.crop_fragment, app.ui.binding.SaveDialogBinding::new);
        put(R.layout.ratio_fragment, app.ui.binding.RatioFragmentBinding::new);
        put(R.layout.fragment_subtitle_style, app.ui.binding.SubtitleStyleBinding::new);
        put(R.layout.trim_fragment, app.ui.binding.TrimEditorBinding::new);
        put(R.layout.music_fragment, app.ui.binding.MusicBgmBinding::new);
        put(R.layout.activity_main, com.capture.android.studio.core.databinding.ActivityMainBinding::new);
        put(R.layout.player_controls, app.ui.binding.PlayerControlsBinding::new);
        put(R.layout.activity_video_trim, app.recorder.lib.media.editor.databinding.ActivityVideoTrimBinding::new);
        put(R.layout.activity_media_player, app.core.lib.media.editor.player.databinding.ActivityMediaPlayerBinding::new);
        put(R.layout.media_play_action_view, app.core.lib.media.editor.player.databinding.MediaPlayActionViewBinding::new);
        put(R.layout.activity_video_bgm_list, app.media.core.editor.module.feature.databinding.MediaBGMListBinding::new);
        put(R.layout.edit_music_item_layout, app.media.core.editor.module.feature.databinding.EditMusicItemLayoutBinding::new);
        put(R.layout.activity_feedback, com.synerix.android.lib.feedback.databinding.FeedbackActivityBinding::new);
        put(R.layout.view_img_item, com.synerix.android.lib.feedback.databinding.ViewImgItemBinding::new);
        put(R.layout.debug_test_activity, app.main.core.studio.app.databinding.DebugTestActivityBinding::new);
        put(R.layout.activity_video_glance, core.app.recorder.lib.screen.databinding.VideoGlanceBinding::new);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // The generated mapper throws when the root's tag is missing or is not the layout's own
        // tag; this stub ignores the tag and builds a binding for any view.
        Factory factory = BINDINGS.get(layoutId);
        return factory == null ? null : factory.create(bindingComponent, view);
    }
}
