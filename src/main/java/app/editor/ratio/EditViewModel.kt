package app.editor.ratio

import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.crop.fragments.CropFragment
import app.crop.fragments.MusicFragment
import app.crop.fragments.RatioFragment
import app.crop.fragments.TrimFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import screen.recorder.video.edit.pro.R

/** The tool panel: each of its eight items opens a tool or applies a one-tap edit. */
class EditViewModel : ViewModel() {
    var mainModel: EditorViewModel? = null

    fun onClick(v: View) {
        val activity = v.context as? EditActivity ?: return
        val model = mainModel ?: return
        when (v.id) {
            R.id.tool_trim -> open(activity, TrimFragment())
            R.id.tool_music -> open(activity, MusicFragment())
            R.id.tool_text -> activity.closeSubtitleStyle()
            R.id.tool_crop -> if (model.videoSize.value != null) open(activity, CropFragment())
            R.id.tool_ratio -> open(activity, RatioFragment())
            R.id.tool_rotate -> model.rotate()
            R.id.tool_background -> {
                model.backgroundColor = BACKGROUNDS[(BACKGROUNDS.indexOf(model.backgroundColor) + 1) % BACKGROUNDS.size]
                model.binding?.playerLayout?.setBackgroundColor(model.backgroundColor)
            }
            R.id.tool_mute -> {
                val music = model.musicInfo.value ?: MusicInfo(null, 1f, 1f)
                model.musicInfo.value = music.copy(videoVolume = if (music.videoVolume > 0f) 0f else 1f)
                v.isSelected = model.musicInfo.value?.videoVolume == 0f
            }
        }
    }

    private fun open(activity: EditActivity, panel: Fragment) {
        activity.mViewModel.pause()
        activity.supportFragmentManager.beginTransaction().replace(R.id.container, panel).commit()
    }

    companion object {
        val BACKGROUNDS = listOf(Color.BLACK, Color.WHITE, Color.DKGRAY)
    }
}
