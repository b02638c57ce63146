package app.editor.clip

import android.os.Bundle
import android.text.format.DateUtils
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.media.decoder.core.player.AudioDecoder
import app.media.decoder.core.player.VideoDecoder
import app.ui.binding.PlayerControlsBinding
import screen.recorder.video.edit.pro.BR
import screen.recorder.video.edit.pro.R

/**
 * The player-controls screen: shows player_controls through PlayerControlsBinding with a
 * ClipEditViewModel, and plays the video given as the intent's data; the seek bar and times
 * follow the player.
 */
class ClipEditActivity : AppCompatActivity() {
    lateinit var binding: PlayerControlsBinding
    val viewModel: ClipEditViewModel by lazy { ViewModelProvider(this).get(ClipEditViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.player_controls)
        binding.setVariable(BR.viewModel, viewModel)
        binding.executePendingBindings()
        val uri = intent.data ?: return
        val player = binding.mediaView
        player.setVideoDecoder(VideoDecoder(this).apply { setDataSource(uri) })
        player.setAudioDecoder(AudioDecoder(this).apply { dataSource = uri })
        player.setOnPrepareListener { durationMs, _, _ ->
            viewModel.duration = durationMs.toInt()
            binding.videoSeek.max = durationMs.toInt()
            binding.rightTime.text = DateUtils.formatElapsedTime(durationMs / 1000)
        }
        player.setTimeChangeListener { positionMs, _ ->
            binding.videoSeek.progress = positionMs.toInt()
            binding.leftTime.text = DateUtils.formatElapsedTime(positionMs / 1000)
        }
        binding.videoSeek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) player.seekTo(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        player.setOnClickListener { if (player.isPlaying()) player.pause() else player.start() }
        player.prepare()
    }

    override fun onPause() {
        super.onPause()
        binding.mediaView.pause()
    }

    override fun onDestroy() {
        binding.mediaView.release()
        super.onDestroy()
    }
}
