package app.media.decoder

import org.jcodec.api.SequenceEncoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Media files the decoder and player tests make. */
object TestMedia {
    /** An H.264 MP4 of [frames] solid red w x h frames at 25 fps (40 ms apart). */
    fun writeVideo(file: File, w: Int, h: Int, frames: Int): File {
        val encoder = SequenceEncoder.createSequenceEncoder(file, 25)
        repeat(frames) {
            val picture = Picture.create(w, h, ColorSpace.RGB)
            val data = picture.getPlaneData(0)
            // jcodec samples are signed bytes: value - 128
            for (i in data.indices step 3) {
                data[i] = 127
                data[i + 1] = -128
                data[i + 2] = -128
            }
            encoder.encodeNativeFrame(picture)
        }
        encoder.finish()
        return file
    }

    /** One second of 8 kHz mono 16-bit silence as a WAV file. */
    fun writeWav(file: File): File {
        val samples = 8000
        val wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        file.writeBytes(wav.array())
        return file
    }
}
