package app.editor.ratio

import android.graphics.Color
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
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

/** The full editor's shared state: preview player, the edits a save hands on, and the subtitle action channel. */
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
    /** Cleared by the watermark's delete button; a save burns the watermark in while set. */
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
    private var duration = 0L
    var cutRanges: List<ClipRange>? = null
    var ratioType = CropType.ORIGINAL
    var cropType = CropType.ORIGINAL
    /** The crop as fractions of the frame; during the crop panel the one being chosen. */
    var normalizedCropRect = RectF(0f, 0f, 1f, 1f)
    /** The crop window in video pixels while the crop panel is open. */
    val cropRect: RectF? = RectF()
    private var committed = RectF(0f, 0f, 1f, 1f) to CropType.ORIGINAL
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

    fun durationMs() = duration

    fun showPlayButton(show: Boolean) {
        showPreviewBut.value = show
    }

    fun syncState() {
        showLoading.value = mediaUri != null && !isPrepared && showOverlay.value != true
        showPreviewBut.value = isPrepared && !isEditingText && binding?.mediaView?.isPlaying() != true
    }

    fun pause() {
        binding?.mediaView?.pause()
        musicPlayer?.pause()
        showPlayButton(isPrepared && !isEditingText)
    }

    /** A tap on the preview or its play button plays or pauses. */
    fun onClick(v: View) {
        if (binding?.mediaView?.isPlaying() == true) return pause()
        if (!isPrepared || isEditingText) return
        binding?.mediaView?.start()
        musicPlayer?.resume(false)
        showPlayButton(false)
    }

    fun onPrepared(durationMs: Long, width: Int, height: Int) {
        duration = durationMs
        isPrepared = true
        videoSize.value = width to height
        fitPreview()
        syncState()
    }

    /** The seek bar and times follow the player; a sticker shows only in its subtitle's span. */
    fun onTimeChanged(positionMs: Long, durationMs: Long) {
        val b = binding ?: return
        b.videoSeek.max = durationMs.toInt()
        b.videoSeek.progress = positionMs.toInt()
        b.leftTime.text = time(positionMs)
        b.rightTime.text = time(durationMs)
        if (!::stickerModel.isInitialized) return
        for ((sticker, subtitle) in stickerModel.subtitlesBySticker) {
            sticker.isVisible = isEditingText || positionMs in subtitle.timeRange.startMs..subtitle.timeRange.endMs
        }
        b.stickerView.invalidate()
    }

    fun onError(message: String?) {
        isPrepared = false
        binding?.overlayView?.text = message
        showOverlay.value = true
        syncState()
    }

    /** A finish left on the channel by the last edit must not close the new style panel. */
    fun onStyleEditStart() {
        actions.value?.let { actions.value = EditAction.IDLE to it.second }
    }

    fun onStyleEditEnd() = syncState()

    fun hasUnsavedChanges(hasStickers: Boolean) = hasStickers || !cutRanges.isNullOrEmpty() ||
            ratioType != CropType.ORIGINAL || committed.first != RectF(0f, 0f, 1f, 1f) || rotation != 0 || musicInfo.value != null

    /** Leaves [ranges] of the source out of the edit; the preview's decoder skips them. */
    fun applyCutRanges(ranges: ArrayList<ClipRange>) {
        cutRanges = ClipRange.merge(cutRanges.orEmpty() + ranges)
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
    fun initialize() = pause()

    /** The window starts from the whole frame, free, unturned (the preview shows the source unturned). */
    fun loadDefaults() {
        binding?.cropImageView?.apply {
            cropWindowInitialized = false
            degrees = -1
            setFixedAspectRatio(false)
        }
    }

    /** The crop panel closed: the preview shows the crop in force. */
    fun release() {
        cropSink?.updateCropRect(normalizedCropRect)
        binding?.mediaView?.requestRender()
    }

    fun commitCrop(rect: RectF, type: CropType) {
        committed = RectF(rect) to type
        discardCrop()
    }

    fun discardCrop() {
        normalizedCropRect = RectF(committed.first)
        cropType = committed.second
    }

    /** Sizes the preview and the sticker layer to the chosen ratio (or the video's own). */
    fun fitPreview() {
        val b = binding ?: return
        val (vw, vh) = videoSize.value ?: return
        b.playerLayout.post {
            val pw = b.playerLayout.width
            val ph = b.playerLayout.height
            if (pw <= 0 || ph <= 0 || vw <= 0 || vh <= 0) return@post
            val aspect = if (ratioType == CropType.ORIGINAL) vw.toFloat() / vh else ratioType.ratio
            val w = if (pw / aspect <= ph) pw else (ph * aspect).toInt()
            for (v in listOf(b.mediaView, b.stickerFl)) {
                v.layoutParams = RelativeLayout.LayoutParams(w, (w / aspect).toInt()).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            }
        }
    }

    private fun onAction(action: EditAction, model: SubtitleModel) {
        if (!::stickerModel.isInitialized) return
        val sticker = stickerModel.findSticker(model) as? TextSticker ?: return
        val activity = binding?.root?.context as? EditActivity ?: return
        if (action == EditAction.REMOVE_FROM_OTHER) {
            binding?.stickerView?.remove(sticker)
            stickerModel.unbind(sticker)
            ViewModelProvider(activity).get(SubtitleStyleViewModel::class.java).savedModels.remove(model)
        } else if (action != EditAction.IDLE) {
            activity.applySubtitleModel(sticker, model)
            EditEventBus.stickerUpdated.value = sticker
        }
    }

    private fun time(ms: Long) = "%02d:%02d".format(ms / 60000, ms / 1000 % 60)
}
