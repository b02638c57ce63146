package app.recorder.lib.media.editor.page

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.media.decoder.core.bean.MediaSource
import app.media.decoder.core.bean.SaveParams
import app.media.decoder.core.store.ParamsStore
import app.recorder.lib.media.editor.MediaCenter
import app.ui.dialog.analytics.Analytics
import com.synerix.android.lib.media.editor.ui.MediaEditActivity
import com.synerix.android.lib.media.editor.ui.SaveActivity
import screen.recorder.video.edit.pro.R

/** The editor's back arrow: the same as the Back key. */
class ToolbarNavigationListener(private val activity: MediaEditActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.onBackPressed()
    }
}

/**
 * `menu_edit`: Save hands the edit (kept range as head/tail cuts, original volume, music and its
 * volume) to the export screen, the same way the full editor does, and leaves the editor.
 */
class MenuItemListener(private val activity: MediaEditActivity) : Toolbar.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId != R.id.edit_save) return false
        val editor = MediaCenter.getEditor()
        val uri = activity.mediaUri ?: return true
        val state = editor.getMediaState().value
        val saveParams = SaveParams()
        val video = MediaSource()
        video.uri = uri
        video.volume = state?.originalVolume ?: 1.0f
        video.cutRanges = editor.cutRanges()
        saveParams.video = video
        state?.bgmUri?.let {
            val music = MediaSource()
            music.uri = it
            music.volume = state.bgmVolume
            saveParams.music = music
        }
        Analytics.logEvent("r_6_5video_editpage_save")
        ParamsStore.getInstance().params["save_media_params"] = saveParams
        activity.startActivity(Intent(activity, SaveActivity::class.java))
        activity.finish()
        return true
    }
}

/** Parameters of the editor's "bad uri" event. */
object VideoErrorParams : (Bundle) -> Unit {
    override fun invoke(params: Bundle) {
        params.putString("page", "edit")
        params.putString("reason", "illegal_uri")
    }
}
