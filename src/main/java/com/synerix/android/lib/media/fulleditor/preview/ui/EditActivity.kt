/*
 * Hosts a video editing screen that plays the media passed in the intent and overlays text
 * stickers that stand for subtitles. Playback goes through a media view whose decoders, render and
 * listeners all report to an EditorViewModel. EditFragment, TextEditFragment and
 * SubtitleStyleFragment are swapped in the fragment containers as the user moves between editing
 * and styling text, and currentFragment records which one is shown. Trim selections observed from
 * the view model become cut ranges, and subtitle times are then remapped onto the trimmed
 * timeline. On Done, stickers are rendered to bitmaps with fractional positions and stored with
 * the audio, crop, rotation and cut settings before SaveActivity starts.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.text.Layout
import android.text.StaticLayout
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import app.crop.fragments.CropClickListener
import app.crop.fragments.EditFragment
import app.crop.fragments.EditIconAction
import app.crop.fragments.StickerSelectListener
import app.editor.popup.KeyboardHeightListener
import app.editor.popup.KeyboardHeightPopup
import app.editor.ratio.EditEventBus
import app.editor.ratio.EditorViewModel
import app.editor.ratio.PlayerCompletedListener
import app.editor.ratio.PlayerErrorListener
import app.editor.ratio.PlayerPrepareListener
import app.editor.ratio.PlayerSeekCompleteListener
import app.editor.ratio.PlayerStateChangeListener
import app.editor.ratio.PlayerTimeChangeListener
import app.editor.ratio.RenderListener
import app.editor.ratio.StickerViewModel
import app.editor.ratio.EditAction as TrimState
import app.media.decoder.core.bean.ClipRange
import app.media.decoder.core.bean.MediaSource
import app.media.decoder.core.bean.SaveParams
import app.media.decoder.core.bean.WaterMarkInfo
import app.media.decoder.core.player.AudioDecoder
import app.media.decoder.core.player.VideoDecoder
import app.media.decoder.core.player.VideoRender
import app.media.decoder.core.store.ParamsStore
import app.media.decoder.core.ui.BaseMediaActivity
import app.subtitle.style.SubtitleStyleFragment
import app.subtitle.style.TextEditFragment
import app.subtitle.style.model.Alignment
import app.subtitle.style.model.FontListener
import app.subtitle.style.model.SubtitleModel
import app.subtitle.style.model.SubtitleStyleViewModel
import app.subtitle.style.widget.sticker.DeleteIconAction
import app.subtitle.style.widget.sticker.StickerIcon
import app.subtitle.style.widget.sticker.TextSticker
import app.subtitle.style.widget.sticker.ZoomIconAction
import app.ui.binding.EditBinding
import app.ui.common.ErrorReporter
import app.ui.common.StorageState
import app.ui.dialog.AdConfig
import app.ui.dialog.LogUtil
import app.ui.dialog.SystemUtils
import app.ui.dialog.analytics.Analytics
import app.ui.dialog.preload.PlacementPreloader
import app.ui.dialog.prefs.Prefs
import app.ui.dialog.showMediaEditTipsDialog


import java.util.Arrays

import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import screen.recorder.video.edit.pro.R

import com.synerix.android.lib.media.editor.ui.SaveActivity
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.lib.media.player.MediaView
import com.synerix.android.recorder.base.ad.AdShow

/**
 * The activity is also the keyboard height listener, but it is attached to keyboardProvider only
 * between onResume and onPause.
 */
class EditActivity : BaseMediaActivity(), KeyboardHeightListener {
    private val tag = "EditActivity"

    /**
     * Obtained from a ViewModelProvider scoped to this activity, so the same instance survives
     * configuration changes; it is the hub for player state, trim info and sticker actions.
     */
    val mViewModel: EditorViewModel by lazy {
        ViewModelProvider(this).get(EditorViewModel::class.java)
    }

    /**
     * Holds the two-way maps between stickers and subtitle models (stickersBySubtitle,
     * subtitlesBySticker), which are cleared on a fresh start and again in onDestroy.
     */
    val stickModel: StickerViewModel by lazy {
        ViewModelProvider(this).get(StickerViewModel::class.java)
    }

    private val subtitleStyleModel: SubtitleStyleViewModel by lazy {
        ViewModelProvider(this).get(SubtitleStyleViewModel::class.java)
    }

    /**
     * Read once from the "edit_media_uri" extra; when it is null the whole player setup in
     * onCreate is skipped.
     */
    private val editUri: Uri? by lazy { intent.getParcelableExtra<Uri>("edit_media_uri") }

    /**
     * Created first thing in onCreate; onPause, onResume, onWindowFocusChanged and onDestroy all
     * assume it is initialized.
     */
    private lateinit var keyboardProvider: KeyboardHeightPopup

    /**
     * When the "full_edit_text_switch_key" preference is on, the sticker first gets a transparent
     * background, and both its bounds and text rect are reset to the full sticker size;
     * applySubtitleModel then resizes them from the text.
     */
    fun createText(subtitleModel: SubtitleModel): TextSticker {
        val textSticker = TextSticker(this)
        if (Prefs.getBoolean("full_edit_text_switch_key", false)) {
            textSticker.backgroundDrawable = resources.getDrawable(R.drawable.sticker_transparent_background)
            textSticker.stickerBounds.set(0, 0, textSticker.stickerWidth(), textSticker.stickerHeight())
            textSticker.textRect.set(0, 0, textSticker.stickerWidth(), textSticker.stickerHeight())
        }
        applySubtitleModel(textSticker, subtitleModel)
        return textSticker
    }

    /**
     * Looks the crop view up on every call instead of caching it; the playerEvent observer calls
     * it to redraw on each player event.
     */
    fun cropImageView(): CustomCropView {
        return findViewById(R.id.cropImageView)
    }

    /**
     * Set whenever a fragment is put into a container, so openSubtitleStyle can remove it and
     * closeSubtitleStyle can tell whether the style fragment is showing.
     */
    private var currentFragment: Fragment? = null
    fun setupEditFragment() {
        // Splitting is turned on here and off again in closeSubtitleStyle, so touches can reach
        // more than one child of the root at once only while EditFragment is shown.
        findViewById<ConstraintLayout>(R.id.editRootLayout).isMotionEventSplittingEnabled = true
        val editFragment = EditFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, editFragment)
        transaction.commit()
        currentFragment = editFragment
    }

    /**
     * With a duration of zero or less (media not ready), it only shows a processing toast and
     * changes nothing else.
     */
    fun closeSubtitleStyle() {
        if (mViewModel.durationMs() <= 0L) {
            Toast.makeText(this, R.string.vidma_processing, Toast.LENGTH_LONG).show()
            return
        }
        findViewById<ConstraintLayout>(R.id.editRootLayout).isMotionEventSplittingEnabled = false
        mViewModel.pause()
        // Only the style fragment needs undoing: the style-edit flag, player clickability and play
        // button set by openSubtitleStyle are restored, and its container is hidden and emptied.
        if (currentFragment is SubtitleStyleFragment) {
            mViewModel.onStyleEditEnd()
            mViewModel.apply {
                isEditingText = false
                binding?.player?.isClickable = true
                showPlayButton(true)
            }
            findViewById<FrameLayout>(R.id.subtitleStyleContainer).visibility = View.INVISIBLE
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(currentFragment!!)
            transaction.commit()
        }
        // Runs whatever the current fragment was, once the duration check has passed.
        val textEditFragment = TextEditFragment()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, textEditFragment)
        transaction.commit()
        currentFragment = textEditFragment
    }

    /**
     * Pauses playback, blocks taps on the player and hides the play button before showing the
     * style fragment in its own container. channel "add" creates, binds and adds a new sticker;
     * "modify_from_style" selects the sticker already bound to the model; any other value touches
     * no sticker.
     */
    fun openSubtitleStyle(subtitleModel: SubtitleModel, channel: String) {
        mViewModel.pause()
        mViewModel.onStyleEditStart()
        mViewModel.apply {
            isEditingText = true
            binding?.player?.isClickable = false
            showPlayButton(false)
        }
        findViewById<FrameLayout>(R.id.subtitleStyleContainer).visibility = View.VISIBLE
        val transaction = supportFragmentManager.beginTransaction()
        currentFragment?.also { transaction.remove(it) }
        val styleFragment = SubtitleStyleFragment()
        transaction.replace(R.id.subtitleStyleContainer, styleFragment)
        transaction.commit()
        // The fragment gets the live model to edit and a separate copy taken on entry. Both are
        // set after commit, which runs asynchronously on the main thread, so they are in place
        // before the transaction executes.
        styleFragment.editingModel = subtitleModel
        styleFragment.originalModel = subtitleModel.copy()
        currentFragment = styleFragment
        findViewById<StickerView>(R.id.sticker_view).isTextEditing = true
        if (channel == "add") {
            val textSticker = createText(subtitleModel)
            stickModel.bind(textSticker, subtitleModel)
            findViewById<StickerView>(R.id.sticker_view).addSticker(textSticker)
        } else if ("modify_from_style" == channel) {
            val sticker = stickModel.findSticker(subtitleModel)
            if (sticker != null) {
                findViewById<StickerView>(R.id.sticker_view).setCurrentSticker(sticker)
                findViewById<StickerView>(R.id.sticker_view).invalidate()
            }
        }
    }

    /**
     * Copies text, color, opacity, typeface and alignment from the model onto the sticker, resizes
     * it to fit the text, and pulls it back into view if it lies off screen.
     */
    fun applySubtitleModel(textSticker: TextSticker, subtitleModel: SubtitleModel) {
        textSticker.text = subtitleModel.text
        textSticker.textPaint.color = Color.parseColor(subtitleModel.color)
        // Opacity is a fraction scaled to the 0–255 paint alpha; 0.5 gives 127.5, which rounds to
        // 128.
        textSticker.textPaint.alpha = (subtitleModel.opacity * 255).roundToInt()
        textSticker.textPaint.typeface = subtitleModel.typeface
        when (subtitleModel.alignment) {
            Alignment.START -> textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL)
            Alignment.CENTER -> textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER)
            Alignment.END -> textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE)
        }
        // Sizing runs only with non-null text and a positive text size; otherwise the sticker
        // keeps its previous bounds.
        if (textSticker.text != null && !(textSticker.textSize <= 0)) {
            textSticker.textPaint.textSize = textSticker.textSize
            // The text rect width becomes the widest line: lines measuring 40 and 100 pixels give
            // 100, and a minTextWidth of 150 then widens it to 150.
            var max = 0
            val text = textSticker.text ?: ""
            val lines = text.split(Regex("\\n"))
            if (lines.isNotEmpty()) {
                for (line in lines) {
                    val w = textSticker.textPaint.measureText(line).toInt()
                    if (max < w) {
                        max = w
                    }
                }
            }
            textSticker.textRect.right = textSticker.textRect.left + max
            if (textSticker.textRect.width() < textSticker.minTextWidth) {
                textSticker.textRect.right = textSticker.textRect.left + textSticker.minTextWidth
            }
            // Sticker width is text width plus horizontal padding plus extraWidth; 150 text, 20
            // padding and 10 extra give 180.
            textSticker.stickerBounds.right =
                textSticker.stickerBounds.left + textSticker.textRect.width() + textSticker.horizontalPadding + textSticker.extraWidth.toInt()
            // The layout uses the text rect width, so wrapping matches the measured width; its
            // height plus vertical padding then sets the sticker height.
            val layout = StaticLayout(
                textSticker.text,
                textSticker.textPaint,
                textSticker.textRect.width(),
                textSticker.alignment,
                textSticker.lineSpacingMultiplier,
                0f, true
            )
            textSticker.staticLayout = layout
            textSticker.stickerBounds.bottom =
                textSticker.stickerBounds.top + layout.height + textSticker.verticalPadding
        }
        // move the sticker back to the center when it lies outside the visible area
        val stickerView = findViewById<StickerView>(R.id.sticker_view)
        // The allowed area is the sticker view inset by 10 dp on each side; a sticker that
        // overlaps none of it is moved to the view's center.
        val limit = RectF(0f, 0f, stickerView.width.toFloat(), stickerView.height.toFloat())
        limit.inset(SystemUtils.dpToPx(10f), SystemUtils.dpToPx(10f))
        if (!textSticker.mappedBound().intersect(limit)) {
            if (LogUtil.isLoggable(Log.ERROR)) {
                Log.e("StickerView", "method->moveToCenterWhenOutOfBound it's out")
            }
            stickerView.moveSticker(textSticker, stickerView.width / 2.0f, stickerView.height / 2.0f)
        }
        findViewById<StickerView>(R.id.sticker_view).invalidate()
    }

    /**
     * A positive height sets the container's bottom margin to height minus lastKeyboardHeight. A
     * zero or negative height is stored in lastKeyboardHeight and resets the margin to 0,
     * reassigning the params only if the margin was not already 0. For example, a reading of -40
     * followed by 800 gives a margin of 840.
     */
    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        LogUtil.d(tag, "onKeyboardHeightChanged in pixels: $height landscape")
        (findViewById<FrameLayout>(R.id.subtitleStyleContainer).layoutParams as ConstraintLayout.LayoutParams).apply {
            if (height > 0) {
                bottomMargin = (height - lastKeyboardHeight)
                findViewById<FrameLayout>(R.id.subtitleStyleContainer).layoutParams = this
            } else {
                lastKeyboardHeight = height
                if (bottomMargin != 0) {
                    bottomMargin = 0
                    findViewById<FrameLayout>(R.id.subtitleStyleContainer).layoutParams = this
                }
            }
        }
    }

    /**
     * Changed only by non-positive readings, so it holds the last such reading, which later
     * positive heights subtract.
     */
    private var lastKeyboardHeight = 0

    /**
     * Asks before discarding when the view model reports unsaved changes; it is told whether any
     * sticker exists. The dialog callback finishes the activity.
     */
    override fun onBackPressed() {
        val hasStickers = stickModel.allStickers().size > 0
        if (mViewModel.hasUnsavedChanges(hasStickers)) {
            showMediaEditTipsDialog { finish() }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Sets things up in this order: data binding, toolbar buttons, player and decoders when a URI
     * exists, the first fragment, LiveData observers, sticker icons, a delayed ad preload, an
     * optional ad, and the font requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_activity)
        keyboardProvider = KeyboardHeightPopup(this)
        val binding = DataBindingUtil.setContentView<EditBinding>(this, R.layout.edit_activity).apply {
            setEditorViewModel(mViewModel)
            lifecycleOwner = this@EditActivity
        }
        // Uses the same unsaved-changes check as onBackPressed, but finishes directly instead of
        // running the default back handling.
        findViewById<ImageView>(R.id.back_iv).setOnClickListener {
            if (mViewModel.hasUnsavedChanges(stickModel.allStickers().size > 0)) {
                showMediaEditTipsDialog { finish() }
            } else {
                finish()
            }
        }
        // Done does nothing until videoSize has a value.
        findViewById<TextView>(R.id.done_tx).setOnClickListener {
            mViewModel.videoSize.value?.also { size ->
                val width = size.first
                val height = size.second
                // turn every text sticker into a watermark relative to the video size
                val transformedStickers = ArrayList<WaterMarkInfo>()
                for (sticker in stickModel.allStickers()) {
                    LogUtil.d(
                        stickModel.tag,
                        "method->saveStickers angle ${sticker.currentAngle()} bound ${sticker.bound()}"
                    )
                    // Every sticker yields one WaterMarkInfo with resId 0. Only a TextSticker with
                    // a positive video width and height gets a bitmap and a rect; other stickers
                    // carry only the times of their bound subtitle, if there is one.
                    val waterMarkInfo = WaterMarkInfo()
                    waterMarkInfo.resId = 0
                    if (width > 0 && height > 0 && sticker is TextSticker) {
                        waterMarkInfo.waterMark = sticker.toBitmap(width, height)
                        val rectF = RectF()
                        val bounds = sticker.mappedBounds
                        if (bounds != null) {
                            // Bounds are divided by the video size to give fractions; left 270
                            // with width 1080 becomes 0.25. If mappedBounds is null, the rect
                            // stays all zero.
                            rectF.left = bounds.left / width
                            rectF.top = bounds.top / height
                            rectF.right = bounds.right / width
                            rectF.bottom = bounds.bottom / height
                        }
                        waterMarkInfo.rectF = rectF
                        if (LogUtil.isLoggable(Log.INFO)) {
                            Log.i(
                                stickModel.tag,
                                "method->transformStickers waterMark ratio: " +
                                        "${waterMarkInfo.waterMark.width * 1.0f / waterMarkInfo.waterMark.height}" +
                                        " rectF ratio: ${waterMarkInfo.rectF.width() * 1.0f / waterMarkInfo.rectF.height()}"
                            )
                        }
                    }
                    val subtitle = stickModel.findSubtitle(sticker)
                    if (subtitle != null) {
                        waterMarkInfo.startTime = subtitle.timeRange.startMs
                        waterMarkInfo.endTime = subtitle.timeRange.endMs
                    }
                    transformedStickers.add(waterMarkInfo)
                }

                val context: Context = this
                val model = mViewModel
                Analytics.logEvent("r_6_6video_editpage_save")
                // With no media URI, nothing is saved and no message is shown.
                val uri = model.mediaUri
                if (uri != null) {
                    // Required space is twice the source file size plus the larger of 1% of total
                    // storage and 102400. For a size of 50,000,000 and a total of 64,000,000,000,
                    // that is 100,000,000 + 640,000,000 = 740,000,000. Storage must be writable
                    // and available space strictly greater.
                    val requiredSpace = 2 * SystemUtils.getFileSize(context, uri) +
                            max((SystemUtils.getTotalSpace(context) * 0.01).toLong(), 102400)
                    if (StorageState.isWritable() && SystemUtils.getAvailableSpace(context) > requiredSpace) {
                        val saveParams = SaveParams()
                        val video = MediaSource()
                        video.uri = uri
                        val music = model.musicInfo.value
                        // Without music info, the video keeps full volume. With music info, a
                        // music track is added only if it has a URI, and the video volume comes
                        // from videoVolume either way.
                        if (music == null) {
                            video.volume = 1.0f
                        } else {
                            val musicUri = music.musicUri
                            if (musicUri != null) {
                                val audio = MediaSource()
                                audio.uri = musicUri
                                audio.volume = music.musicVolume
                                saveParams.music = audio
                            }
                            video.volume = model.musicInfo.value?.videoVolume ?: 1.0f
                        }
                        saveParams.video = video
                        saveParams.ratio = model.ratioType
                        saveParams.backgroundColor = model.backgroundColor
                        video.cutRanges = model.cutRanges
                        video.rotation = model.rotation
                        video.cropRect = model.normalizedCropRect
                        saveParams.watermarkResId = if (model.hasWatermark) R.drawable.watermark else 0 // the watermark's delete button clears hasWatermark
                        saveParams.stickers = transformedStickers
                        if (LogUtil.isLoggable(Log.INFO)) {
                            Log.i(model.logTag, "saveParams:$saveParams")
                        }
                        // The observer registered in onCreate finishes this activity. postValue
                        // delivers the event later on the main thread, after SaveActivity has been
                        // started below.
                        model.exitEvent.postValue(true)
                        // Parameters pass to the next screen through the shared ParamsStore under
                        // "save_media_params", not through the intent, so they are stored before
                        // startActivity.
                        ParamsStore.getInstance().params["save_media_params"] = saveParams
                        context.startActivity(Intent(context, SaveActivity::class.java))
                        return@setOnClickListener
                    }
                    // Reached only when storage is not writable or space is short: logs an event,
                    // shows a toast and reports the error.
                    Analytics.logEvent("6_7video_editpage_no_enough_space")
                    Toast.makeText(
                        context,
                        context.getString(R.string.no_enough_space_tips),
                        Toast.LENGTH_SHORT
                    ).show()
                    ErrorReporter.report(model.logTag, "no enough space to handle video")
                }
            }
        }
        editUri?.also { uri ->
            // attach the player views to the view model
            mViewModel.binding = binding
            mViewModel.handler = Handler(Looper.getMainLooper())
            val render = VideoRender(this, false)
            mViewModel.render = render
            render.listener = RenderListener(mViewModel)
            binding.mediaView.setRender(render)
            binding.mediaView.setTimeChangeListener(PlayerTimeChangeListener(mViewModel))
            mViewModel.syncState()

            // open the media for playback
            mViewModel.mediaUri = uri
            // Separate video and audio decoders read the same URI. Both are kept in the view model
            // and handed to the media view, whose listeners all forward to the view model;
            // prepare() is called only after every listener is set.
            val videoDecoder = VideoDecoder(this)
            mViewModel.videoDecoder = videoDecoder
            videoDecoder.setDataSource(uri)
            val audioDecoder = AudioDecoder(this)
            mViewModel.audioDecoder = audioDecoder
            audioDecoder.dataSource = uri
            mViewModel.binding?.mediaView?.setVideoDecoder(mViewModel.videoDecoder!!)
            mViewModel.binding?.mediaView?.setAudioDecoder(mViewModel.audioDecoder!!)
            mViewModel.binding?.mediaView?.setOnPrepareListener(PlayerPrepareListener(mViewModel))
            mViewModel.binding?.mediaView?.setOnCompletedListener(PlayerCompletedListener(mViewModel))
            mViewModel.binding?.mediaView?.setOnErrorListener(PlayerErrorListener(mViewModel))
            mViewModel.binding?.mediaView?.setOnSeekCompleteListener(PlayerSeekCompleteListener(mViewModel))
            mViewModel.binding?.mediaView?.setOnStateChangeListener(PlayerStateChangeListener(mViewModel))
            mViewModel.binding?.mediaView?.prepare()
            // syncState runs once after the render is attached and again after prepare has been
            // requested.
            mViewModel.syncState()

            // Registered only when a URI was given, which is also the only case where mediaUri is
            // set and Done can post exitEvent.
            mViewModel.exitEvent.observe(this) { finish() }
        }
        // On a fresh start, the sticker maps are cleared and EditFragment is installed. After
        // recreation, the fragment manager restores the fragments itself, so nothing is replaced.
        if (savedInstanceState == null) {
            stickModel.stickersBySubtitle.clear()
            stickModel.subtitlesBySticker.clear()
            val editFragment = EditFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.container, editFragment)
            transaction.commit()
            currentFragment = editFragment
        }
        // A selection of 0 to 0 is ignored. Mode 1 cuts the selected span; any other mode keeps it
        // and cuts what lies outside. With a 10000 ms video and a 2000–8000 selection, mode 1 cuts
        // 2000–8000, while keep mode cuts 0–2000 and 8000–10000.
        mViewModel.trimInfo.observe(this) { trimInfo ->
            if (trimInfo.startMs != 0L || trimInfo.endMs != 0L) {
                val segmentsToCut = arrayListOf<ClipRange>()
                when {
                    trimInfo.mode == 1 -> {
                        segmentsToCut.add(
                            ClipRange(
                                trimInfo.startMs.toInt(),
                                trimInfo.endMs.toInt()
                            )
                        )
                    }
                    else -> {
                        if (trimInfo.startMs.toInt() != 0) {
                            segmentsToCut.add(ClipRange(0, trimInfo.startMs.toInt()))
                        }
                        if (trimInfo.endMs != mViewModel.durationMs()) {
                            segmentsToCut.add(
                                ClipRange(
                                    trimInfo.endMs.toInt(),
                                    mViewModel.durationMs().toInt()
                                )
                            )
                        }
                        // In keep mode, a selection covering the whole duration produces no cuts
                        // and is ignored before anything is applied.
                        if (trimInfo.startMs == 0L && trimInfo.endMs == mViewModel.durationMs()) {
                            return@observe
                        }
                    }
                }
                mViewModel.applyCutRanges(segmentsToCut)
                // Subtitle remapping runs only after the cut ranges have been handed to the view
                // model.
                subtitleStyleModel.shiftOffsetAccordingToTrimStart(mViewModel)
            }
        }
        mViewModel.stickerModel = stickModel
        // The sticker canvas is initialised again from each new video size.
        mViewModel.videoSize.observe(this) {
            stickModel.onStickerCanvasInitReady(it)
        }
        mViewModel.playerEvent.observe(this) {
            cropImageView().invalidate()
        }
        // Every action redraws the sticker view, including each action posted while subtitles are
        // remapped after a trim.
        mViewModel.actions.observe(this) {
            findViewById<StickerView>(R.id.sticker_view).invalidate()
        }
        EditEventBus.stickerUpdated.observe(this) {
            findViewById<StickerView>(R.id.sticker_view).adjustStickerWhenUpdate(it)
        }
        stickModel.newSticker.observe(this) {
            findViewById<StickerView>(R.id.sticker_view).addSticker(it)
            findViewById<StickerView>(R.id.sticker_view).invalidate()
        }
        // Three handles for stickers: delete, rotate-zoom and edit. The integer beside each
        // drawable is passed to StickerIcon unchanged, and the edit action is given this activity.
        val deleteIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_text_action_delete),
            0
        ).apply {
            iconEvent = DeleteIconAction()
        }
        val zoomIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_text_action_rotate),
            3
        ).apply {
            iconEvent = ZoomIconAction()
        }
        val editIcon = StickerIcon(
            ContextCompat.getDrawable(this, R.drawable.ic_text_action_edit),
            1
        ).apply {
            iconEvent = EditIconAction(this@EditActivity)
        }

        // The sticker view gets the three icons, visible icons and border, and a selection
        // listener that also holds this activity.
        findViewById<StickerView>(R.id.sticker_view).run {
            setIcons(Arrays.asList(deleteIcon, zoomIcon, editIcon))
            showIcons = true
            invalidate()
            showBorder = true
            postInvalidate()
            onStickerOperationListener = StickerSelectListener(this@EditActivity)
        }
        findViewById<CustomCropView>(R.id.cropImageView).setOnSimpleClickListener(
            CropClickListener(this@EditActivity)
        )
        // Runs in lifecycleScope, so the one-second delay and the preload are cancelled if the
        // activity is destroyed first.
        lifecycleScope.launch {
            delay(1000L)
            PlacementPreloader(
                this@EditActivity,
                listOf("editing_video_exporting", "editing_edit_saved")
            ).load()
        }
        // An ad is shown only when the intent names a non-blank placement, AdConfig enables it,
        // and a ready ad exists.
        val adPlacement: String? = intent.getStringExtra("ad_placement")
        if (adPlacement != null && adPlacement.isNotBlank() && AdConfig.isAdEnabled(adPlacement)) {
            AdShow(this, listOf(adPlacement), listOf(0)).getReadyAd()?.show()
        }

        // load fonts
        subtitleStyleModel.typefaces.clear()
        // Each font is requested from the Google Play services downloadable-fonts provider.
        // Results are delivered on the "fonts" thread to a FontListener built around
        // subtitleStyleModel, whose typeface list was cleared just above.
        val handlerThread = HandlerThread("fonts")
        handlerThread.start()
        val handler = Handler(handlerThread.looper)
        val fontsCallback = FontListener(subtitleStyleModel)

        for (font in SubtitleStyleViewModel.fontNames) {
            val request = FontRequest(
                "com.google.android.gms.fonts",
                "com.google.android.gms",
                font,
                R.array.com_google_android_gms_fonts_certs
            )
            FontsContractCompat.requestFont(applicationContext, request, fontsCallback, handler)
        }
        handlerThread.quitSafely()
        Analytics.logEvent("r_6_1video_editpage_show")
    }

    /**
     * Restores the media view's original keep-screen-on flag, marks it released and sends a
     * release message to its player handler. It then releases music, clears music info and the
     * sticker maps, and detaches the keyboard listener before dismissing the popup.
     */
    override fun onDestroy() {
        // release the player
        mViewModel.binding?.mediaView?.also { view ->
            view.glSurfaceView?.keepScreenOn = view.originalKeepScreenOn
            view.state = MediaView.STATE_RELEASED
            view.playerHandler.sendEmptyMessage(MediaView.MSG_RELEASE)
        }
        mViewModel.musicPlayer?.release(true)
        mViewModel.musicInfo.postValue(null)
        stickModel.stickersBySubtitle.clear()
        stickModel.subtitlesBySticker.clear()
        keyboardProvider.listener = null
        keyboardProvider.dismiss()
        super.onDestroy()
    }

    /**
     * Pauses playback and stops keyboard callbacks whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        mViewModel.pause()
        keyboardProvider.listener = null
    }

    /**
     * The media view and a paused music player are resumed only once the media is prepared. The
     * play button is shown only when a media view exists and is not playing; with no media view it
     * stays hidden.
     */
    override fun onResume() {
        super.onResume()
        var showPlay = false
        mViewModel.isInBackground = false
        LogUtil.d(mViewModel.logTag, "RESUME")
        if (mViewModel.isPrepared) {
            mViewModel.binding?.mediaView?.resume()
            val musicPlayer = mViewModel.musicPlayer
            if (musicPlayer != null && musicPlayer.isPaused) {
                musicPlayer.isPaused = false
                musicPlayer.resume(false)
            }
        }
        val mediaView = mViewModel.binding?.mediaView
        if (mediaView != null && !mediaView.isPlaying()) {
            showPlay = true
        }
        mViewModel.showPlayButton(showPlay)
        keyboardProvider.listener = this
    }

    /**
     * The keyboard popup is shown when the window gains focus, only if it is not already showing
     * and its parent view has a window token, since a popup cannot be shown without one. Its
     * background is set to transparent first.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && !keyboardProvider.isShowing && keyboardProvider.parentView.windowToken != null) {
            keyboardProvider.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            keyboardProvider.showAtLocation(
                keyboardProvider.parentView,
                Gravity.NO_GRAVITY,
                0,
                0
            )
        }
    }

    companion object {
        const val NO_VALUE = 0

        // maps every subtitle onto the trimmed timeline and drops the ones that end up empty
        private fun SubtitleStyleViewModel.shiftOffsetAccordingToTrimStart(editorModel: EditorViewModel) {
            // Iterates over a snapshot of savedModels, then replaces the list with the surviving
            // models. Both ends of each source range go through the decoder's mapTimestamp, and
            // they stay as they are when there is no decoder. This is called from the trimInfo
            // observer on the main thread, as LiveData's setValue requires.
            val results = ArrayList<SubtitleModel>()

            for (subtitle in savedModels.toList()) {
                var newStartTime = subtitle.timeRange.sourceStartMs
                editorModel.videoDecoder?.also { videoDecoder ->
                    newStartTime = videoDecoder.mapTimestamp(newStartTime)
                }
                var newEndTime = subtitle.timeRange.sourceEndMs
                editorModel.videoDecoder?.also { videoDecoder ->
                    newEndTime = videoDecoder.mapTimestamp(newEndTime)
                }
                // Equal mapped ends mean zero length. Such a subtitle gets REMOVE_FROM_OTHER and
                // then IDLE and is left out of results; every other subtitle gets its new times
                // and a FINISH_MODIFY action.
                if (newStartTime != newEndTime) {
                    subtitle.timeRange.apply {
                        startMs = newStartTime
                        endMs = newEndTime
                    }
                    results.add(subtitle)
                    editorModel.actions.setValue(
                        Pair(
                            TrimState.FINISH_MODIFY,
                            subtitle
                        )
                    )
                } else {
                    editorModel.actions.setValue(
                        Pair(
                            TrimState.REMOVE_FROM_OTHER,
                            subtitle
                        )
                    )
                    editorModel.actions.setValue(
                        Pair(
                            TrimState.IDLE,
                            subtitle
                        )
                    )
                }
            }
            savedModels.clear()
            savedModels.addAll(results)
        }
    }
}
