/*
 * Drives the recording service end to end under Robolectric. Each test starts the service through
 * RecorderServiceLauncher and hands the recorded start intent to a service controller. It then
 * reads the outcome from the global RecorderStatus, from the ShadowMediaRecorder behind the
 * service's private recorder field, and from the activities the service launches. Launcher calls
 * only record an intent, so every startAction must be followed by deliver, and actions meant for a
 * running service must reuse its controller. RecorderStatus keeps its value between tests, which
 * is why it is set back to Idle before each one.
 */
package app.main.core.recorder.control.service

import android.Manifest
import android.content.Intent
import android.media.AudioManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import app.main.core.recorder.control.RecordState
import app.settings.top.SettingsListFragment
import app.shared.core.recorder.ui.main.settings.AudioSettings
import app.recorder.screen.state.RecordState.*
import com.capture.android.lib.util.CameraHelper
import com.capture.android.recorder.base.data.state.RecorderStatus
import com.synerix.android.lib.recorder.ui.VideoSaveProgressActivity
import com.synerix.android.lib.recorder.ui.glance.VideoGlanceActivity
import com.synerix.android.lib.recorder.ui.other.MicUnavailableActivity
import com.synerix.android.lib.recorder.ui.other.RecorderErrorActivity
import com.synerix.android.mix.recorderpro.ui.settings.SettingsActivity
import core.app.recorder.base.app.PicUrlStore
import core.app.recorder.lib.screen.databinding.VideoGlanceBinding
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowSettings
import recorder.app.lib.record.core.ui.floating.window.model.RecordWindow
import recorder.app.lib.record.core.util.RecordFiles
import screen.recorder.video.edit.pro.R
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecorderServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use fetches the main looper's shadow afresh; idling it runs posted work,
     * and advancing its clock drives timers such as the countdown and the elapsed time.
     */
    private val main get() = shadowOf(Looper.getMainLooper())

    /** The system's capture consent: an Intent with the projection token. */
    private fun consent() = Intent().putExtras(Bundle().apply {
        putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", Binder())
    })

    /**
     * Pops the next service intent the app started and sends it to onStartCommand. With no
     * controller it builds and creates a new service from that intent, so the first call after a
     * launcher start yields the controller that later actions must be passed to.
     */
    private fun deliver(service: ServiceController<RecorderService>? = null): ServiceController<RecorderService> {
        val intent = shadowOf(app).nextStartedService
        return (service ?: Robolectric.buildService(RecorderService::class.java, intent).create()).withIntent(intent).startCommand(0, 0)
    }

    /**
     * Launches the action with no consent intent and delivers it to the same running service
     * instance.
     */
    private fun send(action: String, service: ServiceController<RecorderService>) {
        RecorderServiceLauncher.startAction(app, action, null)
        deliver(service)
    }

    /**
     * Reads the private recorder field by reflection and returns its shadow, which exposes the
     * audio source and video size the service configured.
     */
    private fun recorder(service: ServiceController<RecorderService>): ShadowMediaRecorder {
        val field = RecorderService::class.java.getDeclaredField("recorder").apply { isAccessible = true }
        return Shadow.extract(field.get(service.get()))
    }

    /**
     * Idles the main looper up to 200 times, sleeping 10 ms after each pass while the status is
     * not yet Idle. This gives work finishing off the main thread about 2 s of real time to post
     * back. It never fails by itself, so callers assert afterwards.
     */
    private fun awaitIdle() = repeat(200) {
        main.idle()
        if (RecorderStatus.status != Idle) Thread.sleep(10)
    }

    private fun started() = shadowOf(app).nextStartedActivity

    /**
     * RecorderStatus survives between tests, so it is reset here to keep one test's state out of
     * the next.
     */
    @Before
    fun reset() = RecorderStatus.update(Idle)

    @Test
    fun recordingIsSavedAndShown() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        RecorderServiceLauncher.startAction(app, RecorderServiceLauncher.ACTION_START, consent())
        val service = deliver()
        assertEquals(Recording, CameraHelper.recordingState().value)
        assertEquals(MediaRecorder.AudioSource.MIC, recorder(service).audioSource)
        // Bytes 0, 1, ..., 255 repeat rather than staying constant, so a truncated or shifted copy
        // fails the byte comparison below.
        val encoded = ByteArray(300_000) { it.toByte() }
        // The test expects the saved video to hold exactly these bytes, taken from this cache
        // file.
        File(app.cacheDir, "recording.mp4").writeBytes(encoded)

        // Advances the clock so the elapsed time frozen at pause is a real amount rather than
        // zero.
        main.idleFor(Duration.ofSeconds(2))
        send(RecorderServiceLauncher.ACTION_PAUSE, service)
        assertEquals(Pause, RecordWindow.recordState)
        val recorded = RecorderStatus.elapsedMs()
        main.idleFor(Duration.ofSeconds(5))
        assertEquals(recorded, RecorderStatus.elapsedMs())
        send(RecorderServiceLauncher.ACTION_RESUME, service)
        assertEquals(Recording, RecorderStatus.status)

        send(RecorderServiceLauncher.ACTION_STOP, service)
        // Stopping opens the save progress screen first. The result screen comes only once saving
        // is done, hence awaitIdle before reading the next activity.
        assertEquals(VideoSaveProgressActivity::class.java.name, started().component!!.className)
        awaitIdle()
        val glance = started()
        val uri = glance.getParcelableExtra<Uri>("record_video_path")!!
        val saved = File(uri.path!!)
        assertEquals(RecordFiles.videoDir(app), saved.parentFile)
        assertArrayEquals(encoded, saved.readBytes())

        // Built after the save has finished, the progress screen shows 100% and finishes itself at
        // once.
        val progress = Robolectric.buildActivity(VideoSaveProgressActivity::class.java).setup().get()
        assertEquals("100%", progress.findViewById<TextView>(R.id.tvProgress).text.toString())
        assertTrue(progress.isFinishing)

        val result = Robolectric.buildActivity(VideoGlanceActivity::class.java, glance).setup().get()
        main.idle()
        // The content root's first child carries the data binding through which the shown file
        // name is read.
        val root = result.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(saved.name, DataBindingUtil.getBinding<VideoGlanceBinding>(root)!!.tvGlanceName.text.toString())
        assertTrue(uri.toString() in PicUrlStore.videoUrls)
    }

    @Test
    fun busyMicrophoneOffersMutedRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Registers another app's active MIC capture, which the service must treat as a busy
        // microphone.
        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        audio.setActiveRecordingConfigurations(listOf(audio.createActiveRecordingConfiguration(1, MediaRecorder.AudioSource.MIC, "other.app")), false)
        RecorderServiceLauncher.startAction(app, RecorderServiceLauncher.ACTION_START, consent())
        deliver()
        val mic = started()
        // The default is true, so the assertion fails if the extra is missing as well as if it is
        // set.
        assertFalse(mic.getBooleanExtra("extra_mic_interrupted", true))

        val activity = Robolectric.buildActivity(MicUnavailableActivity::class.java, mic).setup().get()
        // Choosing to record anyway closes the screen and starts the service again; the deliver
        // below builds a fresh service from that new start intent.
        activity.findViewById<TextView>(R.id.enhance_rtv).performClick()
        assertTrue(activity.isFinishing)
        val service = deliver()
        assertEquals(Recording, RecorderStatus.status)
        // The second start records without the MIC source, that is, muted.
        assertNotEquals(MediaRecorder.AudioSource.MIC, recorder(service).audioSource)
        send(RecorderServiceLauncher.ACTION_STOP, service)
        awaitIdle()
        // After stopping, the mute choice is back to false, so it applies to that one recording
        // only.
        assertEquals(false, RecordState.muteAudio.value)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun settingsShapeTheNextRecording() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        ShadowSettings.setCanDrawOverlays(true)
        val rows = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            .supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsListFragment
        // Index 2 is expected to map to VOICE_RECOGNITION, as asserted after the start.
        AudioSettings.setAudioSourceIndex(2)
        rows.findPreference<ListPreference>("video_resolution")!!.value = "480"
        rows.findPreference<SwitchPreferenceCompat>("countdown")!!.isChecked = false
        RecorderServiceLauncher.startAction(app, RecorderServiceLauncher.ACTION_START, consent())
        var service = deliver()
        assertEquals("no countdown", Recording, RecorderStatus.status)
        assertEquals(MediaRecorder.AudioSource.VOICE_RECOGNITION, recorder(service).audioSource)
        // The 480 setting gives 480 wide and 852 tall, near the 9:16 shape of the 1080 x 1920 px
        // screen (480 x 1920 / 1080 = 853.3).
        assertEquals(listOf(480, 852), listOf(recorder(service).videoWidth, recorder(service).videoHeight))
        send(RecorderServiceLauncher.ACTION_STOP, service)
        awaitIdle()

        rows.findPreference<SwitchPreferenceCompat>("record_audio")!!.isChecked = false
        rows.findPreference<SwitchPreferenceCompat>("countdown")!!.isChecked = true
        RecorderServiceLauncher.startAction(app, RecorderServiceLauncher.ACTION_START, consent())
        // This is a new controller, because deliver without one builds a fresh service for the new
        // start intent.
        service = deliver()
        assertEquals(Countdown, RecorderStatus.status)
        // Three seconds of clock move the status from Countdown to Recording.
        main.idleFor(Duration.ofSeconds(3))
        assertEquals(Recording, RecorderStatus.status)
        // 0 is the shadow's untouched default, so recording without audio must skip setting an
        // audio source entirely.
        assertEquals("no audio source is set", 0, recorder(service).audioSource)
    }

    @Test
    fun refusedConsentOpensTheErrorScreen() {
        // An empty Intent lacks the projection token, so the service must treat consent as
        // refused.
        RecorderServiceLauncher.startAction(app, RecorderServiceLauncher.ACTION_START, Intent())
        deliver()
        assertEquals(RecorderErrorActivity::class.java.name, started().component!!.className)
        assertEquals(Idle, RecorderStatus.status)
    }
}
