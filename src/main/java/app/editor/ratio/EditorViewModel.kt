package app.editor.ratio

import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.media.decoder.core.bean.ClipRange
import app.media.decoder.core.player.AudioDecoder
import app.media.decoder.core.player.VideoDecoder
import app.media.decoder.core.player.VideoRender
import app.media.decoder.type.CropType
import app.subtitle.style.model.SubtitleModel
import app.subtitle.style.model.SubtitleStyleViewModel
import app.subtitle.style.widget.sticker.TextSticker
import app.ui.binding.EditBinding
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import androidx.lifecycle.ViewModelProvider
import java.util.Locale

/**
 * The full editor's state, shared by EditActivity and its panels: the preview player, the edit
 * choices that a save hands on (cuts, crop, ratio, rotation, background, music, watermark) and
 * the subtitle action channel that keeps text stickers in step with their subtitles.
 */
class EditorViewModel : ViewModel() {
    val logTag = "EditorViewModel"

    @JvmField var binding: EditBinding? = null
    lateinit var handler: Handler
    lateinit var render: VideoRender
    var videoDecoder: VideoDecoder? = null
    var audioDecoder: AudioDecoder? = null
    var mediaUri: Uri? = null
    lateinit var stickerModel: StickerViewModel
    var musicPlayer: MusicPlayer? = null

    @JvmField val showPreviewBut = MutableLiveData<Boolean>()
    @JvmField val showOverlay = MutableLiveData<Boolean>()
    @JvmField val showLoading = MutableLiveData<Boolean>()
    /** Cleared by the watermark's delete button; a save burns the watermark in while it is set. */
    @JvmField var hasWatermark = true

    val videoSize = MutableLiveData<Pair<Int, Int>>()
    val musicInfo = MutableLiveData<MusicInfo?>()
    val exitEvent = MutableLiveData<Boolean>()
    val trimInfo = MutableLiveData<TrimInfo>()
    val playerEvent = MutableLiveData<Long>()
    val actions = MutableLiveData<Pair<EditAction, SubtitleModel>>()
    val panelVisible = MutableLiveData<Boolean>()
    val rotateChange = MutableLiveData(0)

    var isEditingText = false
    var isInBackground = false
    var isPrepared = false
        private set
    private var duration = 0L

    var cutRanges: List<ClipRange>? = null
        private set
    var ratioType = CropType.ORIGINAL
        private set
    var cropType = CropType.ORIGINAL
        private set
    /** The crop as fractions of the video frame; the full frame means no crop. */
    var normalizedCropRect = RectF(0f, 0f, 1f, 1f)
    /** The crop window in video pixels while the crop panel is open. */
    val cropRect: RectF? = RectF()
    private var committedCrop = RectF(0f, 0f, 1f, 1f)
    private var committedCropType = CropType.ORIGINAL
    var backgroundColor = Color.BLACK
    val rotation: Int get() = rotateChange.value ?: 0
    val cropSink: VideoRender? get() = if (::render.isInitialized) render else null

    private val actionObserver = Observer<Pair<EditAction, SubtitleModel>> { onAction(it.first, it.second) }

    init {
        actions.observeForever(actionObserver)
    }

    override fun onCleared() {
        actions.removeObserver(actionObserver)
        musicPlayer?.release(true)
    }

    fun durationMs(): Long = duration

    fun showPlayButton(show: Boolean) {
        showPreviewBut.value = show
    }

    fun syncState() {
        showLoading.value = mediaUri != null && !isPrepared
        showPreviewBut.value = isPrepared && !isEditingText && binding?.mediaView?.isPlaying() != true
    }

    fun play() {
        if (!isPrepared || isEditingText) return
        binding?.mediaView?.start()
        musicPlayer?.resume(false)
        showPlayButton(false)
    }

    fun pause() {
        binding?.mediaView?.pause()
        musicPlayer?.pause()
        showPlayButton(isPrepared && !isEditingText)
    }

    /** A tap on the preview or its play button toggles playback. */
    fun onClick(v: View) {
        if (binding?.mediaView?.isPlaying() == true) pause() else play()
    }

    fun onPrepared(durationMs: Long, width: Int, height: Int) = onMain {
        duration = durationMs
        isPrepared = true
        videoSize.value = width to height
        fitPreview()
        syncState()
        binding?.videoSeek?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) binding?.mediaView?.seekTo(progress.toLong())
            }

            override fun onStartTrackingTouch(bar: SeekBar) = Unit
            override fun onStopTrackingTouch(bar: SeekBar) = Unit
        })
    }

    fun onTimeChanged(positionMs: Long, durationMs: Long) = onMain {
        binding?.run {
            videoSeek.max = durationMs.toInt()
            videoSeek.progress = positionMs.toInt()
            leftTime.text = formatTime(positionMs)
            rightTime.text = formatTime(durationMs)
        }
        if (::stickerModel.isInitialized) {
            for ((sticker, subtitle) in stickerModel.subtitlesBySticker) {
                sticker.isVisible = isEditingText ||
                        positionMs in subtitle.timeRange.startMs..subtitle.timeRange.endMs
            }
            binding?.stickerView?.invalidate()
        }
    }

    fun onCompleted() = onMain {
        musicPlayer?.pause()
        showPlayButton(!isEditingText)
    }

    fun onStateChanged() = onMain { syncState() }

    fun onRendered(positionMs: Long) = onMain { playerEvent.value = positionMs }

    fun onError(message: String?) = onMain {
        isPrepared = false
        showLoading.value = false
        binding?.overlayView?.text = message ?: "Cannot play this video"
        showOverlay.value = true
    }

    fun onStyleEditStart() {
        // A finish left on the channel by the last edit must not close the new style panel.
        actions.value?.let { actions.value = EditAction.IDLE to it.second }
    }

    fun onStyleEditEnd() {
        syncState()
    }

    fun hasUnsavedChanges(hasStickers: Boolean): Boolean = hasStickers || !cutRanges.isNullOrEmpty() ||
            ratioType != CropType.ORIGINAL || committedCrop != RectF(0f, 0f, 1f, 1f) ||
            rotation != 0 || musicInfo.value != null

    /** Removes [ranges] of the source from the edit; the preview's decoder skips them. */
    fun applyCutRanges(ranges: ArrayList<ClipRange>) {
        cutRanges = ClipRange.merge((cutRanges.orEmpty() + ranges))
        videoDecoder?.cutRanges = cutRanges
        binding?.mediaView?.seekTo(0)
    }

    fun applyRatio(ratio: CropType) {
        ratioType = ratio
        fitPreview()
    }

    fun updateCropType(type: CropType) {
        cropType = type
    }

    fun rotate() {
        rotateChange.value = (rotation - 90) % 360
    }

    /** The crop panel opened: playback stops while the window is chosen. */
    fun initialize() {
        pause()
    }

    /**
     * The crop window starts again from the whole frame without a fixed ratio. The preview shows
     * the source unturned, so the window is not turned with the rotation either (degrees unset).
     */
    fun loadDefaults() {
        binding?.cropImageView?.apply {
            cropWindowInitialized = false
            degrees = -1
            setFixedAspectRatio(false)
        }
    }

    /** The crop panel closed: the preview shows the crop now in force. */
    fun release() {
        cropSink?.updateCropRect(normalizedCropRect)
        binding?.mediaView?.requestRender()
    }

    fun commitCrop(rect: RectF, type: CropType) {
        normalizedCropRect = RectF(rect)
        committedCrop = RectF(rect)
        committedCropType = type
        cropType = type
    }

    fun discardCrop() {
        normalizedCropRect = RectF(committedCrop)
        cropType = committedCropType
    }

    /** Sizes the preview and the sticker layer to the chosen ratio (or the video's own). */
    fun fitPreview() {
        val b = binding ?: return
        val size = videoSize.value ?: return
        b.playerLayout.post {
            val pw = b.playerLayout.width
            val ph = b.playerLayout.height
            if (pw <= 0 || ph <= 0 || size.first <= 0 || size.second <= 0) return@post
            val aspect = if (ratioType == CropType.ORIGINAL) size.first.toFloat() / size.second else ratioType.ratio
            val w = if (pw / aspect <= ph) pw else (ph * aspect).toInt()
            val h = (w / aspect).toInt()
            for (v in listOf(b.mediaView, b.stickerFl)) {
                v.layoutParams = RelativeLayout.LayoutParams(w, h).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            }
        }
    }

    private fun onAction(action: EditAction, model: SubtitleModel) {
        if (!::stickerModel.isInitialized) return
        val sticker = stickerModel.findSticker(model) as? TextSticker ?: return
        val activity = binding?.root?.context as? EditActivity ?: return
        when (action) {
            EditAction.DOING_MODIFY, EditAction.FINISH_MODIFY, EditAction.FINISH_NEW -> {
                activity.applySubtitleModel(sticker, model)
                EditEventBus.stickerUpdated.value = sticker
            }
            EditAction.REMOVE_FROM_OTHER -> {
                binding?.stickerView?.remove(sticker)
                stickerModel.unbind(sticker)
                ViewModelProvider(activity).get(SubtitleStyleViewModel::class.java).savedModels.remove(model)
            }
            EditAction.IDLE -> Unit
        }
    }

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
    }

    private fun formatTime(ms: Long): String =
        String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60)
}
