package app.media.decoder

import android.graphics.Bitmap
import android.graphics.Color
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
    fun decodesEveryFrameInOrderAfterFallingBackToSoftware() {
        val decoder = VideoDecoder(true)
        assertTrue(decoder.openPath(video.path, 1, 0))
        // no hardware decoder: it fell back to software at create
        assertFalse(decoder.useHardware)
        val info = AVFrameInfo()
        val frames = ArrayList<Bitmap>()
        val times = ArrayList<Long>()
        while (true) {
            val frame = decoder.nextFrame(info) as Bitmap? ?: break
            frames.add(frame)
            times.add(info.pts)
            assertEquals(64, frame.width)
            assertEquals(48, frame.height)
        }
        assertEquals(10, frames.size)
        assertEquals((0 until 10).map { it * 40L }, times)
        assertEquals(400L, info.duration)
        // frame mode 1 reuses one bitmap
        assertTrue(frames.all { it === frames[0] })
        val pixel = frames[0].getPixel(32, 24)
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60)
        decoder.release()
        assertEquals(-1, decoder.decoderHandle)
        assertNull(decoder.nextFrame(info))
    }

    @Test
    fun seeksAndScalesAndRotatesFramesReadByDescriptor() {
        val input = FileInputStream(video)
        val decoder = VideoDecoder(false)
        decoder.setTargetSize(32)
        assertTrue(decoder.openFileDescriptor(input.fd, 1, 90))
        assertTrue(decoder.seek(200, true))
        val info = AVFrameInfo()
        val frame = decoder.nextFrame(info) as Bitmap
        assertEquals(200L, info.pts)
        // turned a quarter, then the longer side scaled to 32
        assertEquals(24, frame.width)
        assertEquals(32, frame.height)
        decoder.release()
        input.close()
    }

    @Test
    fun refusesFilesThatAreNotVideo() {
        val text = File(dir, "notes.txt").apply { writeText("not a video") }
        val decoder = VideoDecoder(true)
        assertFalse(decoder.openPath(text.path, 1, 0))
        assertEquals(-1, decoder.decoderHandle)
        assertNull(decoder.nextFrame(AVFrameInfo()))
        assertFalse(decoder.seek(0, false))
    }

    @Test
    fun audioDecoderOpensAnAudioFileAndReleasesIt() {
        val audio = AudioDecoder()
        assertTrue(audio.open(TestMedia.writeWav(File(dir, "tone.wav")).path))
        assertTrue(audio.decoderHandle != -1)
        audio.release()
        assertEquals(-1, audio.decoderHandle)
        // a video with no audio track, and a missing file
        assertFalse(audio.open(video.path))
        assertFalse(audio.open(File(dir, "missing.wav").path))
    }
}
