/*
 * Exercises the full editor on small generated videos: preview playback, the tool panel, crop,
 * ratio, text stickers, trim with subtitle remapping, music, and saving. Each test calls open,
 * which writes a 64x48 MP4, starts the activity through setup and waits until the view model is
 * prepared. Robolectric's main looper is advanced in 200 ms steps, by click after every tap and by
 * waitFor while polling. Tool panels live in the R.id.container fragment slot, where EditFragment
 * is the main panel. @After destroys any live controller and clears ParamsStore, whose singleton
 * would otherwise carry save parameters between tests.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.Signature
import android.content.res.Configuration
import android.util.Base64
import android.graphics.RectF
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.crop.fragments.CropFragment
import app.crop.fragments.EditFragment
import app.crop.fragments.MusicFragment
import app.crop.fragments.RatioFragment
import app.crop.fragments.TrimFragment
import app.editor.ratio.TrimInfo
import app.media.decoder.TestMedia
import app.media.decoder.core.bean.ClipRange
import app.media.decoder.core.bean.SaveParams
import app.media.decoder.core.store.ParamsStore
import app.media.decoder.type.CropType
import app.subtitle.style.SubtitleStyleFragment
import app.subtitle.style.TextEditFragment
import app.subtitle.style.model.SubtitleStyleViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.fonts.FontsProvider
import com.synerix.android.lib.media.editor.ui.SaveActivity
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.lib.media.player.MediaView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import screen.recorder.video.edit.pro.R
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EditActivityTest {
    /**
     * Each test that calls open overwrites the same "edit.mp4" in the app files dir.
     */
    private val app = RuntimeEnvironment.getApplication()
    private var controller: ActivityController<EditActivity>? = null
    private lateinit var activity: EditActivity
    private lateinit var video: File

    @After
    fun close() {
        controller?.destroy()
        // ParamsStore is process-wide, so saved parameters would otherwise reach the next test.
        ParamsStore.getInstance().params.clear()
    }

    /** Opens the editor on a 64x48 video of [frames] frames (10: 400 ms) and waits until the player has it. */
    private fun open(frames: Int = 10): EditActivity {
        // At 40 ms a frame, going by the 10-frame, 400 ms figure, 75 frames give 3000 ms.
        video = TestMedia.writeVideo(File(app.filesDir, "edit.mp4"), 64, 48, frames)
        val intent = Intent(app, EditActivity::class.java).putExtra("edit_media_uri", Uri.fromFile(video))
        controller = Robolectric.buildActivity(EditActivity::class.java, intent).setup()
        activity = controller!!.get()
        // Tools act on the prepared player, so no test proceeds before it is ready.
        waitFor { activity.mViewModel.isPrepared }
        return activity
    }

    /**
     * Polls up to 500 rounds; each round advances the looper 200 ms, checks the condition, then
     * sleeps 10 ms so work on other threads can post back.
     */
    private fun waitFor(done: () -> Boolean) {
        repeat(500) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /**
     * Advances the main looper clock by 200 ms and runs every task that falls due, including
     * delayed posts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    /**
     * performClick returns true only when a click listener ran, so a tap on a view with no handler
     * fails the test at once.
     */
    private fun click(id: Int) = assertTrue(activity.findViewById<View>(id)!!.performClick()).also { idle() }
    private fun panel(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)
    /**
     * Taps a tool button and returns whatever fragment then fills the panel slot.
     */
    private fun tool(id: Int): Fragment? = click(id).let { panel() }
    private val stickers get() = activity.findViewById<StickerView>(R.id.sticker_view)!!

    /**
     * Opens the text tool, adds a sticker, types the text and saves the style, leaving the text
     * tool panel open.
     */
    private fun addText(text: String) {
        tool(R.id.tool_text)
        click(R.id.text_add)
        activity.findViewById<EditText>(R.id.subtitleEditText)!!.setText(text)
        click(R.id.saveImageView)
    }

    @Test
    fun previewPlaysPausesAndIsReleased() {
        open()
        // the layout's own top row stands alone
        assertNull(activity.supportActionBar)
        val binding = activity.mViewModel.binding!!
        // The size reported by the player matches the 64x48 written by open.
        assertEquals(64 to 48, activity.mViewModel.videoSize.value)
        assertEquals(View.GONE, binding.loadingView.visibility)
        assertEquals(View.VISIBLE, binding.previewButton.visibility)
        binding.previewButton.performClick()
        assertTrue(binding.mediaView.isPlaying())
        // Pausing the activity stops playback and shows the preview button again.
        controller!!.pause()
        assertFalse(binding.mediaView.isPlaying())
        assertTrue(activity.mViewModel.showPreviewBut.value!!)
        controller!!.resume()
        // Destroying releases the player; the controller is nulled first so @After does not
        // destroy it again.
        controller!!.destroy()
        controller = null
        assertEquals(MediaView.STATE_RELEASED, binding.mediaView.state)
    }

    @Test
    fun toolPanelOpensEachToolAndComesBack() {
        open()
        // The editor opens on the main panel with the tool bar shown.
        assertTrue(panel() is EditFragment && activity.mViewModel.panelVisible.value!!)
        for ((id, type) in listOf(R.id.tool_trim to TrimFragment::class.java, R.id.tool_music to MusicFragment::class.java,
            R.id.tool_text to TextEditFragment::class.java, R.id.tool_crop to CropFragment::class.java,
            R.id.tool_ratio to RatioFragment::class.java)) {
            // Each tool swaps its own fragment into the panel slot and hides the main tool bar
            // while open.
            assertEquals(type, tool(id)!!.javaClass)
            assertFalse(activity.mViewModel.panelVisible.value!!)
            // Called directly to return to the main panel, as a tool's close or confirm would.
            activity.setupEditFragment()
            idle()
            assertTrue(panel() is EditFragment && activity.mViewModel.panelVisible.value!!)
        }
        // Rotate and mute apply at once without opening a panel.
        click(R.id.tool_rotate)
        assertEquals(-90, activity.mViewModel.rotation)
        click(R.id.tool_mute)
        assertEquals(0f, activity.mViewModel.musicInfo.value!!.videoVolume)
    }

    @Test
    fun cropOptionFixesTheWindowConfirmAppliesCancelRestores() {
        open()
        tool(R.id.tool_crop)
        val (cancel, confirm) = listOf(R.id.cancel, R.id.save).map { activity.findViewById<ImageView>(it)!! }
        // Cancel and confirm must differ both in tint and in icon.
        assertNotEquals(cancel.backgroundTintList!!.defaultColor, confirm.backgroundTintList!!.defaultColor)
        assertNotEquals(shadowOf(cancel.drawable).createdFromResId, shadowOf(confirm.drawable).createdFromResId)
        click(R.id.ratio_1_1)
        // A 1:1 window on the 64x48 frame is 48 px square and centred: it spans x 8 to 56 and y 0
        // to 48.
        assertEquals(RectF(8f, 0f, 56f, 48f), activity.cropImageView().getCropWindowRect())
        click(R.id.save)
        assertTrue(panel() is EditFragment)
        // Stored as fractions of the frame: 8/64 = 0.125 and 56/64 = 0.875, with full height.
        assertEquals(RectF(0.125f, 0f, 0.875f, 1f), activity.mViewModel.normalizedCropRect)
        // The crop overlay hides once the crop is confirmed.
        assertEquals(View.INVISIBLE, activity.cropImageView().visibility)
        tool(R.id.tool_crop)
        click(R.id.ratio_16_9)
        // Cancelling a new choice keeps the crop confirmed earlier, both its rectangle and its
        // type.
        click(R.id.cancel)
        assertEquals(RectF(0.125f, 0f, 0.875f, 1f), activity.mViewModel.normalizedCropRect)
        assertEquals(CropType.R_1_1, activity.mViewModel.cropType)
    }

    @Test
    fun ratioAppliesLiveCancelRestoresSaveKeeps() {
        open()
        tool(R.id.tool_ratio)
        click(R.id.ratio_9_16)
        idle()
        assertEquals(CropType.R_9_16, activity.mViewModel.ratioType)
        val preview = activity.mViewModel.binding!!.mediaView
        // The preview view itself is resized to the chosen ratio while the panel is open, within a
        // 0.02 tolerance.
        assertEquals(9f / 16, preview.width.toFloat() / preview.height, 0.02f)
        click(R.id.cancel)
        // Cancel undoes the live change back to the original ratio.
        assertEquals(CropType.ORIGINAL, activity.mViewModel.ratioType)
        tool(R.id.tool_ratio)
        click(R.id.ratio_1_1)
        click(R.id.save)
        assertEquals(CropType.R_1_1, activity.mViewModel.ratioType)
        assertTrue(panel() is EditFragment)
    }

    /** The fonts provider belongs to Play services on a device; here its stand-in is installed as that package. */
    private fun fontsProviderOfPlayServices() {
        // Installs a package entry under that name, signed with the first certificate from a
        // string-array resource and declaring the fonts authority, so the font provider lookup
        // finds a matching signed package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.google.android.gms"
            val cert = app.resources.getStringArray(R.array.com_google_android_gms_fonts_certs_standin)[0]
            signatures = arrayOf(Signature(Base64.decode(cert, Base64.DEFAULT)))
            providers = arrayOf(ProviderInfo().apply {
                authority = "com.google.android.gms.fonts"
                packageName = "com.google.android.gms"
                name = FontsProvider::class.java.name
            })
        })
        // Registers the provider class under the same authority, so font queries reach it in the
        // test.
        Robolectric.setupContentProvider(FontsProvider::class.java, "com.google.android.gms.fonts")
    }

    @Test
    fun textStickerFollowsTheStylePanel() {
        fontsProviderOfPlayServices()
        open()
        val typefaces = ViewModelProvider(activity).get(SubtitleStyleViewModel::class.java).typefaces
        // Waits until every named font has been loaded into the view model's list.
        waitFor { typefaces.size == SubtitleStyleViewModel.fontNames.size }
        tool(R.id.tool_text)
        click(R.id.text_add)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.subtitleStyleContainer) is SubtitleStyleFragment)
        // Adding text creates exactly one sticker, which the style panel edits live.
        val sticker = activity.stickModel.allStickers().single() as app.subtitle.style.widget.sticker.TextSticker
        activity.findViewById<EditText>(R.id.subtitleEditText)!!.setText("Hi")
        assertEquals("Hi", sticker.text)
        click(R.id.colorImageView)
        // The fifth swatch, index 4, stores the colour string "#d32020".
        activity.findViewById<RecyclerView>(R.id.colorRecyclerView)!!.getChildAt(4).performClick()
        val model = activity.stickModel.findSubtitle(sticker)!!
        assertEquals("#d32020", model.color)
        idle()
        val swatches = activity.findViewById<RecyclerView>(R.id.colorRecyclerView)!!
        // Exactly one swatch shows as selected, the one just tapped.
        assertEquals(listOf(4), (0 until swatches.childCount).filter { swatches.getChildAt(it).isSelected })
        // The paint uses the same colour with full alpha, 0xffd32020.
        assertEquals(0xffd32020.toInt(), sticker.textPaint.color)
        click(R.id.typefaceImageView)
        activity.findViewById<RecyclerView>(R.id.typefaceRecyclerView)!!.getChildAt(2).performClick()
        // Typeface row index 2 pairs with typefaces[1] in the loaded list.
        assertEquals(typefaces[1], sticker.textPaint.typeface)
        // The style container sits above a 300 px keyboard by taking it as its bottom margin.
        activity.onKeyboardHeightChanged(300, Configuration.ORIENTATION_PORTRAIT)
        val params = activity.findViewById<View>(R.id.subtitleStyleContainer)!!.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(300, params.bottomMargin)
        click(R.id.saveImageView)
        assertTrue(panel() is TextEditFragment)
        // Saving the style returns to the text tool and records the sticker's model.
        assertEquals(listOf(model), ViewModelProvider(activity).get(SubtitleStyleViewModel::class.java).savedModels)
        // editing again and cancelling restores the text; saving blank text removes the sticker
        activity.openSubtitleStyle(model, "modify_from_style")
        idle()
        activity.findViewById<EditText>(R.id.subtitleEditText)!!.setText("Bye")
        click(R.id.cancelImageView)
        assertEquals("Hi", sticker.text)
        activity.openSubtitleStyle(model, "modify_from_style")
        idle()
        // A single space counts as blank text, so saving removes the sticker.
        activity.findViewById<EditText>(R.id.subtitleEditText)!!.setText(" ")
        click(R.id.saveImageView)
        assertTrue(activity.stickModel.allStickers().isEmpty())
    }

    @Test
    fun trimCutsAndRemapsSubtitlesMusicIsChosen() {
        // 75 frames make a 3000 ms video, so a middle cut still leaves a visible remainder.
        open(75)
        addText("Hi")
        // Leaves the text tool so the trim tool can open.
        click(R.id.text_done)
        tool(R.id.tool_trim)
        val bars = activity.findViewById<LinearLayout>(R.id.seekBarLayout)!!
        (bars.getChildAt(0) as SeekBar).progress = 500
        (bars.getChildAt(1) as SeekBar).progress = 2500
        // The two bars mark 500 ms and 2500 ms; removing the middle cuts that span.
        click(R.id.remove_middle_bt)
        click(R.id.edit_ok_iv)
        // Cutting 500 to 2500 ms of 3000 ms leaves 1000 ms.
        assertEquals(listOf(ClipRange(500, 2500)), activity.mViewModel.cutRanges)
        // keeping the whole video cuts nothing more
        activity.mViewModel.trimInfo.value = TrimInfo(0, activity.mViewModel.durationMs(), 0)
        assertEquals(listOf(ClipRange(500, 2500)), activity.mViewModel.cutRanges)
        val range = activity.stickModel.allStickers().single().let { activity.stickModel.findSubtitle(it)!!.timeRange }
        // The subtitle's time range is remapped onto the 1000 ms that remain.
        assertEquals(0L to 1000L, range.startMs to range.endMs)
        // the time line shows the length the cut leaves
        val seek = activity.findViewById<SeekBar>(R.id.video_seek)!!
        // The seek bar max follows the remaining length in milliseconds.
        waitFor { seek.max == 1000 }
        // 1000 ms shows as one second.
        assertEquals("00:01", activity.findViewById<TextView>(R.id.right_time)!!.text.toString())

        // The song is written to the app's music dir before the music tool opens, so it shows in
        // the list.
        val song = TestMedia.writeWav(File(app.getExternalFilesDir(Environment.DIRECTORY_MUSIC), "song.wav"))
        tool(R.id.tool_music)
        val bgm = activity.findViewById<LinearLayout>(R.id.bgm_view)!!
        // The second row of the music view picks the written song.
        bgm.getChildAt(1).performClick()
        click(R.id.bgm_ok)
        assertEquals(Uri.fromFile(song), activity.mViewModel.musicInfo.value!!.musicUri)
        assertTrue(panel() is EditFragment)
    }

    private fun roomToSave() {
        // A mounted external storage plus registered stats of 1000 blocks with 900 free and 900
        // available lets the space check pass.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 1000, 900, 900)
    }

    @Test
    fun saveHandsCropRatioTrimAndStickerToSaveActivity() {
        open()
        roomToSave()
        tool(R.id.tool_crop)
        click(R.id.ratio_1_1)
        click(R.id.save)
        tool(R.id.tool_ratio)
        click(R.id.ratio_16_9)
        click(R.id.save)
        tool(R.id.tool_trim)
        (activity.findViewById<LinearLayout>(R.id.seekBarLayout)!!.getChildAt(0) as SeekBar).progress = 200
        click(R.id.edit_ok_iv)
        addText("Hi")
        // Done starts SaveActivity from the application context with the collected parameters.
        click(R.id.done_tx)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SaveActivity::class.java.name, started.component!!.className)
        // Running SaveActivity on that intent shows what it received, not only what was stored.
        val save = Robolectric.buildActivity(SaveActivity::class.java, started).setup().get()
        val params: SaveParams = save.saveParams!!
        assertEquals(RectF(0.125f, 0f, 0.875f, 1f), params.video.cropRect)
        assertEquals(CropType.R_16_9, params.ratio)
        assertEquals(listOf(ClipRange(0, 200)), params.video.cutRanges)
        assertEquals(1, params.stickers.size)
        assertTrue(params.stickers[0].hasBitmap() && params.stickers[0].rectF.width() > 0)
        // The watermark is included by default.
        assertEquals(R.drawable.watermark, params.watermarkResId)
        // Waits until SaveActivity reports an output.
        waitFor { save.output != null }
    }

    @Test
    fun withoutEnoughSpaceNothingIsSaved() {
        open()
        // Storage is mounted but no stats are registered, so the space check fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        click(R.id.done_tx)
        // Nothing is started; only the low-space toast appears.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(app.getString(R.string.no_enough_space_tips), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backWithStickersAsksAndADeletedWatermarkIsNotSaved() {
        open()
        addText("Hi")
        // With a sticker on screen, back asks in a dialog instead of closing.
        click(R.id.back_iv)
        assertNotNull(ShadowDialog.getLatestDialog())
        assertFalse(activity.isFinishing)
        roomToSave()
        // Removing the watermark hides its layout and saves 0 as the watermark resource.
        activity.mViewModel.binding!!.deleteWatermarkButton.performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.watermark_layout)!!.visibility)
        click(R.id.done_tx)
        assertEquals(0, (ParamsStore.getInstance().params["save_media_params"] as SaveParams).watermarkResId)
    }
}
