/*
 * Checks video and audio decoding against files made by TestMedia. The video is a 64 x 48 H.264
 * clip of 10 frames, written fresh into the files directory for each test instance, and the audio
 * is a one-second WAV. Each decoder is opened, read until nextFrame returns null, and released.
 * After release its handle is -1 and further reads return null.
 */
package app.media.decoder

import android.graphics.Bitmap
import org.robolectric.RuntimeEnvironment
import com.synerix.android.lib.media.info.AVFrameInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.io.FileInputStream

@RunWith(RobolectricTestRunner::class)
class VideoDecoderTest {
    private val dir = RuntimeEnvironment.getApplication().filesDir
    private val video = TestMedia.writeVideo(File(dir, "clip.mp4"), 64, 48, 10)

    @Test
    fun decodesEveryFrameAfterFallingBackToSoftware() {
        // true asks for hardware decoding; the assertion below shows it fell back.
        val decoder = VideoDecoder(true)
        assertTrue(decoder.openPath(video.path, 1, 0))
        // no hardware decoder: it fell back to software at create
        assertFalse(decoder.useHardware)
        val info = AVFrameInfo()
        val frames = ArrayList<Bitmap>()
        while (true) {
            // nextFrame returns null at the end of the stream, and the elvis turns that into the
            // loop exit.
            val frame = decoder.nextFrame(info) as Bitmap? ?: break
            frames.add(frame)
            assertEquals(64, frame.width)
            assertEquals(48, frame.height)
        }
        assertEquals(10, frames.size)
        // frame mode 1 reuses one bitmap
        assertTrue(frames.all { it === frames[0] })
        decoder.release()
        assertEquals(-1, decoder.decoderHandle)
        assertNull(decoder.nextFrame(info))
    }

    @Test
    fun aTargetSizeSetBeforeOpenIsAskedForOnceOpen() {
        val input = FileInputStream(video)
        val decoder = VideoDecoder(false)
        // Set before opening; with the longer side at 32, the height is 48 x 32 / 64 = 24.
        decoder.setTargetSize(32)
        // The stream is closed only after release, since the decoder reads through its descriptor.
        assertTrue(decoder.openFileDescriptor(input.fd, 1, 0))
        val frame = decoder.nextFrame(AVFrameInfo()) as Bitmap
        // the longer side scaled to 32
        assertEquals(32, frame.width)
        assertEquals(24, frame.height)
        decoder.release()
        input.close()
    }

    @Test
    fun audioDecoderOpensAnAudioFileAndReleasesIt() {
        val audio = AudioDecoder()
        assertTrue(audio.open(TestMedia.writeWav(File(dir, "tone.wav")).path))
        assertTrue(audio.decoderHandle != -1)
        audio.release()
        assertEquals(-1, audio.decoderHandle)
        // a missing file is refused
        assertFalse(audio.open(File(dir, "missing.wav").path))
    }
}
