package app.crop.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.editor.ratio.EditorViewModel
import app.editor.ratio.MusicPlayer
import app.editor.ratio.TrimInfo
import app.ui.binding.MusicBindingBase
import app.ui.binding.TrimBindingBase
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import screen.recorder.video.edit.pro.R

/** Trim panel: start/end bars choose a span; "remove sides" keeps it, "remove middle" cuts it. */
class TrimFragment : Fragment() {
    private val mainModel by activityViewModels<EditorViewModel>()
    private lateinit var binding: TrimBindingBase

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.trim_fragment, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity() as EditActivity
        val duration = mainModel.durationMs().toInt()
        val start = (binding.seekBarLayout.getChildAt(0) as SeekBar).apply { max = duration }
        val end = (binding.seekBarLayout.getChildAt(1) as SeekBar).apply { max = duration; progress = duration }
        var mode = 0
        val choose = { m: Int ->
            mode = m
            binding.removeSideBt.isSelected = m != 1
            binding.removeMiddleBt.isSelected = m == 1
        }
        choose(0)
        binding.removeSideBt.setOnClickListener { choose(0) }
        binding.removeMiddleBt.setOnClickListener { choose(1) }
        binding.playIv.setOnClickListener { mainModel.onClick(it) }
        binding.editCancelIv.setOnClickListener { activity.setupEditFragment() }
        binding.editOkIv.setOnClickListener {
            val s = minOf(start.progress, end.progress).toLong()
            val e = maxOf(start.progress, end.progress).toLong()
            // An empty span, or the whole video, leaves nothing to cut or nothing to keep.
            if (e > s && (s > 0 || e < duration)) mainModel.trimInfo.value = TrimInfo(s, e, mode)
            activity.setupEditFragment()
        }
    }
}

/** The music panel: the chosen background music and both volumes go to the editor. */
class MusicFragment : Fragment() {
    private val mainModel by activityViewModels<EditorViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<MusicBindingBase>(inflater, R.layout.music_fragment, container, false)
        val activity = requireActivity() as EditActivity
        binding.bgmView.show(mainModel.musicInfo.value)
        binding.bgmView.onDone = { info ->
            if (info != null) {
                mainModel.musicInfo.value = info
                mainModel.musicPlayer?.release(true)
                mainModel.musicPlayer = info.musicUri?.let { MusicPlayer(activity, it, info.musicVolume) }
            }
            activity.setupEditFragment()
        }
        return binding.root
    }
}
