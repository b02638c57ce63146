/*
 * Runs each recorder action as a foreground service driven by intents. A start goes through an
 * optional countdown into begin. Pause and resume act only on API 24 and later, and only from the
 * matching status. A stop, or the end of the projection, leads to save or fail. The recorder,
 * output stream, virtual display and projection are shared fields that release frees together,
 * while RecorderStatus carries the state other screens observe. A screenshot uses the same
 * projection and display fields for a single frame and is refused while a recorder exists.
 */
package app.main.core.recorder.control.service

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.*
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import androidx.core.app.NotificationCompat
import app.main.core.recorder.control.RecordState
import app.recorder.screen.state.RecordState.*
import app.shared.core.recorder.ui.main.settings.AudioSettings
import app.ui.dialog.prefs.Prefs
import com.capture.android.recorder.base.data.state.RecorderStatus
import com.synerix.android.lib.recorder.ui.VideoSaveProgressActivity
import com.synerix.android.lib.recorder.ui.glance.SnapshotGlanceActivity
import com.synerix.android.lib.recorder.ui.glance.VideoGlanceActivity
import com.synerix.android.lib.recorder.ui.other.MicUnavailableActivity
import com.synerix.android.lib.recorder.ui.other.RecorderErrorActivity
import recorder.app.lib.record.core.ui.floating.window.FloatWindowManager
import recorder.app.lib.record.core.util.RecordFiles
import screen.recorder.video.edit.pro.R
import java.io.File
import java.io.FileOutputStream

/**
 * Records the screen: a MediaProjection mirrors the display into a VirtualDisplay drawn on the
 * MediaRecorder's surface, which writes an mp4 to the cache; on stop the file is copied into the
 * video folder (progress in RecorderStatus.saveProgress) and the result screen opens.
 */
class RecorderService : Service() {
    private var projection: MediaProjection? = null
    private var recorder: MediaRecorder? = null
    private var display: VirtualDisplay? = null
    private var output: FileOutputStream? = null
    /**
     * Lazy because mainLooper needs the service's base context, which is attached only after
     * construction. It carries the projection callback and the save result back to the main
     * thread.
     */
    private val main by lazy { Handler(mainLooper) }
    /**
     * A getter, so each use builds a new File for the same cache path; every recording overwrites
     * it.
     */
    private val tempFile get() = File(cacheDir, "recording.mp4")

    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val data = intent?.getParcelableExtra<Intent>(RecorderServiceLauncher.EXTRA_DATA)
        val status = RecorderStatus.status
        when (intent?.action) {
            RecorderServiceLauncher.ACTION_START -> start(data)
            RecorderServiceLauncher.ACTION_SCREENSHOT -> screenshot(data)
            // MediaRecorder.pause exists from API 24 (N). On older devices the action is ignored
            // and the status stays Recording.
            RecorderServiceLauncher.ACTION_PAUSE -> if (status == Recording && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recorder?.pause()
                RecorderStatus.update(Pause)
            }
            RecorderServiceLauncher.ACTION_RESUME -> if (status == Pause && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                recorder?.resume()
                RecorderStatus.update(Recording)
            }
            RecorderServiceLauncher.ACTION_STOP -> stop()
        }
        // The service stops only when nothing is pending. A countdown, recording or save keeps the
        // status away from Idle, and a screenshot waiting for its frame still holds the
        // projection.
        if (RecorderStatus.status == Idle && projection == null) stopSelf()
        // The system does not restart the service after killing it, because the consent Intent
        // would be gone.
        return START_NOT_STICKY
    }

    private fun start(data: Intent?) {
        // This runs before the status check because a service started with startForegroundService
        // must call startForeground promptly, even when it then does nothing.
        goForeground()
        // Rejects a second start while a countdown, recording or save is in progress.
        if (RecorderStatus.status != Idle && RecorderStatus.status != Preparing) return
        // Audio needs all three conditions: not muted for this recording, the record_audio
        // preference on (it defaults to true), and the microphone permission granted.
        val audio = RecordState.muteAudio.value != true && Prefs.getBoolean("record_audio", true) &&
                checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (audio && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
            (getSystemService(AUDIO_SERVICE) as AudioManager).activeRecordingConfigurations.isNotEmpty()) {
            // another app holds the microphone: the user may record without sound
            open(MicUnavailableActivity::class.java).putExtra("extra_mic_interrupted", false)
                .putExtra(RecorderServiceLauncher.EXTRA_DATA, data).let(::startActivity)
            RecorderStatus.update(Idle)
            return finishService()
        }
        // With the countdown preference off, recording begins at once; otherwise the floating
        // countdown starts from 3 and then calls begin.
        if (!Prefs.getBoolean("countdown", true)) return begin(data, audio)
        RecorderStatus.update(Countdown)
        FloatWindowManager.countdown(this, 3) { begin(data, audio) }
    }

    private fun begin(data: Intent?, audio: Boolean) {
        RecorderStatus.update(Starting)
        try {
            val p = openProjection(data)
            val m = resources.displayMetrics
            // the shorter side at most the chosen resolution, the screen's aspect kept
            val scale = minOf(1f, Prefs.getString("video_resolution", "1080").toFloat() / minOf(m.widthPixels, m.heightPixels))
            // Dividing by 2 and multiplying by 2 rounds down to an even size, for example 1081 to
            // 1080. Worked example for the scale: a 1440x3200 screen with 1080 chosen gives scale
            // = 1080/1440 = 0.75 and a 1080x2400 video. A 720x1600 screen keeps a scale of 1,
            // because minOf never enlarges the picture.
            val width = (m.widthPixels * scale).toInt() / 2 * 2
            val height = (m.heightPixels * scale).toInt() / 2 * 2
            // The recorder is stored at once so that fail and release can free it if any later
            // step throws.
            val r = MediaRecorder().also { recorder = it }
            // An index outside AUDIO_SOURCES falls back to the first entry, the microphone.
            if (audio) r.setAudioSource(AUDIO_SOURCES.getOrElse(AudioSettings.audioSourceIndex()) { AUDIO_SOURCES[0] })
            r.setVideoSource(MediaRecorder.VideoSource.SURFACE)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            // the app opens the file itself, so it exists from the start whatever the encoder writes
            r.setOutputFile(FileOutputStream(tempFile).also { output = it }.fd)
            r.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
            r.setVideoSize(width, height)
            r.setVideoFrameRate(30)
            // Five bits per pixel, so a 1080x2400 video gets 12,960,000 bit/s.
            r.setVideoEncodingBitRate(width * height * 5)
            if (audio) r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOnErrorListener { _, _, _ -> fail() }
            // The setters run in MediaRecorder's required order (sources, format, output file,
            // encoders), and prepare must come before r.surface is valid for the virtual display.
            r.prepare()
            // A null display is turned into an exception so the catch below routes it to fail.
            display = p.createVirtualDisplay("ScreenRecorder", width, height, m.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, r.surface, null, null) ?: error("no display")
            r.start()
            RecorderStatus.update(Recording)
        } catch (e: Exception) {
            // Any failure in consent, setup or start ends here; fail releases whatever was created
            // so far.
            fail()
        }
    }

    private fun openProjection(data: Intent?): MediaProjection {
        val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // A missing consent Intent throws, so both begin and screenshot end in fail.
        val p = data?.let { manager.getMediaProjection(Activity.RESULT_OK, it) } ?: error("no capture consent")
        // the system (or the user in the status bar) may end the projection: that stops the recording
        p.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() = stop()
        }, main)
        projection = p
        return p
    }

    private fun stop() {
        val r = recorder ?: return
        val stopped = runCatching { r.stop() }.isSuccess // fails when nothing was recorded
        // Release comes before save so the recorder and the file stream are closed before the copy
        // reads the temp file.
        release()
        if (stopped) save() else fail()
    }

    private fun release() {
        recorder?.release()
        recorder = null
        output?.close()
        output = null
        display?.release()
        display = null
        // The field is cleared before stop is called. When the onStop callback re-enters stop(),
        // recorder is already null, so it returns at once.
        projection?.also { projection = null }?.stop()
        // The mute choice lasts for one recording only; it is reset on every release, including
        // screenshots and failures.
        RecordState.muteAudio.value = false
    }

    private fun save() {
        RecorderStatus.update(Saving)
        // Progress runs from 0 to 99 during the copy and reaches 100 only after the temp file has
        // been deleted.
        RecorderStatus.saveProgress.value = 0
        startActivity(open(VideoSaveProgressActivity::class.java))
        val target = File(RecordFiles.videoDir(this), "Record_${System.currentTimeMillis()}.mp4")
        // The copy runs on its own thread. The finishing steps are posted back to main, where the
        // other status changes happen.
        Thread {
            val copied = runCatching { copy(tempFile, target) }.isSuccess
            tempFile.delete()
            RecorderStatus.saveProgress.postValue(100)
            main.post {
                if (!copied) return@post fail()
                // Registers the new file with the media store so galleries list it.
                MediaScannerConnection.scanFile(this, arrayOf(target.path), arrayOf("video/mp4"), null)
                RecorderStatus.update(Idle)
                startActivity(open(VideoGlanceActivity::class.java).putExtra("record_video_path", Uri.fromFile(target)))
                finishService()
            }
        }.start()
    }

    private fun copy(source: File, target: File) {
        // The total is at least 1, so an empty file cannot cause a division by zero.
        val total = source.length().coerceAtLeast(1L)
        var done = 0L
        val buffer = ByteArray(64 * 1024)
        source.inputStream().use { input ->
            target.outputStream().use { out ->
                while (true) {
                    val n = input.read(buffer).takeIf { it >= 0 } ?: break
                    out.write(buffer, 0, n)
                    done += n
                    // Scaled to 99, so the copy never reports 100: 32 MB done out of 64 MB posts
                    // 49. postValue is used because this runs on the copy thread.
                    RecorderStatus.saveProgress.postValue((done * 99 / total).toInt())
                }
            }
        }
    }

    private fun fail() {
        release()
        tempFile.delete()
        // Error is published before the error screen opens, then replaced by Idle right after, so
        // a later start passes the status check.
        RecorderStatus.update(Error)
        startActivity(open(RecorderErrorActivity::class.java))
        RecorderStatus.update(Idle)
        finishService()
    }

    /** One frame of the screen through an ImageReader, saved as a png in the picture folder. */
    private fun screenshot(data: Intent?) {
        goForeground()
        if (recorder != null) return // the recording holds the only projection
        val m = resources.displayMetrics
        // Two buffers let acquireLatestImage skip an older frame.
        val reader = ImageReader.newInstance(m.widthPixels, m.heightPixels, PixelFormat.RGBA_8888, 2)
        try {
            display = openProjection(data).createVirtualDisplay("ScreenShot", m.widthPixels, m.heightPixels,
                m.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, null)
        } catch (e: Exception) {
            // fail also frees a projection that was opened before createVirtualDisplay threw.
            return fail()
        }
        reader.setOnImageAvailableListener({
            val image = reader.acquireLatestImage() ?: return@setOnImageAvailableListener
            val plane = image.planes[0]
            // Rows may be padded, so rowStride / pixelStride gives the padded width in pixels: a
            // rowStride of 4352 with a pixelStride of 4 gives 1088 for a 1080 wide screen.
            val frame = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, image.height, Bitmap.Config.ARGB_8888)
            frame.copyPixelsFromBuffer(plane.buffer)
            image.close()
            // Only the first frame is used: closing the reader and releasing the projection here
            // stops any further frames.
            reader.close()
            release()
            val file = File(RecordFiles.pictureDir(this), "Screenshot_${System.currentTimeMillis()}.png")
            file.outputStream().use {
                // Crops the row padding back to the screen width before encoding.
                Bitmap.createBitmap(frame, 0, 0, m.widthPixels, frame.height).compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            MediaScannerConnection.scanFile(this, arrayOf(file.path), arrayOf("image/png"), null)
            startActivity(open(SnapshotGlanceActivity::class.java).putExtra("snapshot_path", Uri.fromFile(file)))
            finishService()
        }, main)
    }

    /**
     * NEW_TASK is required to start an activity from a service context.
     */
    private fun open(screen: Class<*>) = Intent(this, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    private fun goForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL, getString(R.string.recorder_channel), NotificationManager.IMPORTANCE_LOW))
        }
        val notification = NotificationCompat.Builder(this, CHANNEL).setSmallIcon(R.drawable.ic_fw_record)
            .setContentTitle(getString(R.string.recorder_notification)).build()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 (Q), a service capturing the screen must declare the media projection
            // type when it goes foreground.
            startForeground(6, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(6, notification)
        }
    }

    private fun finishService() {
        // Passing true also removes the notification.
        stopForeground(true)
        stopSelf()
    }

    private companion object {
        const val CHANNEL = "recorder"

        /** The MediaRecorder source of each entry of R.array.audio_source, in its order. */
        val AUDIO_SOURCES = intArrayOf(MediaRecorder.AudioSource.MIC, MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.VOICE_RECOGNITION)
    }
}
