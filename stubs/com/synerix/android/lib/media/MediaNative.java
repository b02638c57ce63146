/*
 * Stand-in for the native media library (JNI, not to be had): decodes in pure Java with jcodec
 * 0.2.5 (video: H.264 in MP4/MOV/MKV/TS...; audio: the tracks of jcodec's demuxers, WAV too). It has no hardware decoder, so a create asking for
 * hardware returns -1 and the callers fall back to software, as they do on a device without one.
 * Handles are ints; -1 means failure.
 */
package com.synerix.android.lib.media;

import android.graphics.Bitmap;

import com.synerix.android.lib.media.info.AVFrameInfo;

import org.jcodec.api.FrameGrab;
import org.jcodec.api.PictureWithMetadata;
import org.jcodec.common.Demuxer;
import org.jcodec.common.Format;
import org.jcodec.common.JCodecUtil;
import org.jcodec.common.io.FileChannelWrapper;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediaNative {
    private static final Map<Integer, Object> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger();

    private static final class Video {
        FrameGrab grab;
        SeekableByteChannel channel;
        boolean ownsChannel;
        int rotation;
        int size;
        long durationMs;
    }

    private MediaNative() {
    }

    public static int videoDecoderCreate(String path, int rotation, boolean hw) {
        if (hw || path == null || !new File(path).isFile()) return -1;
        try {
            return openVideo(NIOUtils.readableChannel(new File(path)), true, rotation);
        } catch (Exception e) {
            return -1;
        }
    }

    /** The descriptor stays the caller's: it is not closed on release. */
    public static int videoDecoderCreateByFd(FileDescriptor fd, int rotation, boolean hw) {
        if (hw || fd == null || !fd.valid()) return -1;
        try {
            return openVideo(new FileChannelWrapper(new FileInputStream(fd).getChannel()), false, rotation);
        } catch (Exception e) {
            return -1;
        }
    }

    private static int openVideo(SeekableByteChannel channel, boolean owns, int rotation) {
        Video v = new Video();
        v.channel = channel;
        v.ownsChannel = owns;
        v.rotation = ((rotation % 360) + 360) % 360;
        try {
            channel.setPosition(0);
            v.grab = FrameGrab.createFrameGrab(channel);
            v.durationMs = (long) (v.grab.getVideoTrack().getMeta().getTotalDuration() * 1000);
        } catch (Exception e) {
            if (owns) NIOUtils.closeQuietly(channel);
            return -1;
        }
        int handle = NEXT.getAndIncrement();
        HANDLES.put(handle, v);
        return handle;
    }

    /**
     * Decodes the next frame: in frame mode 1 a Bitmap (reuseFrame is filled when it is a mutable
     * bitmap of the right size), in any other mode an int[] of ARGB pixels. Null at the end.
     */
    public static Object videoDecoderNextFrame(int handle, int frameMode, Object reuseFrame, AVFrameInfo info) {
        Object o = HANDLES.get(handle);
        if (!(o instanceof Video)) return null;
        Video v = (Video) o;
        PictureWithMetadata pm;
        try {
            pm = v.grab.getNativeFrameWithMetadata();
        } catch (Exception e) {
            return null;
        }
        if (pm == null || pm.getPicture() == null) return null;
        Picture pic = pm.getPicture();
        Picture rgb = Picture.create(pic.getWidth(), pic.getHeight(), ColorSpace.RGB);
        ColorUtil.getTransform(pic.getColor(), ColorSpace.RGB).transform(pic, rgb);
        int sw = pic.getCroppedWidth(), sh = pic.getCroppedHeight(), x0 = pic.getStartX(), y0 = pic.getStartY();
        boolean turned = v.rotation == 90 || v.rotation == 270;
        int rw = turned ? sh : sw, rh = turned ? sw : sh;
        int ow = rw, oh = rh, longer = Math.max(rw, rh);
        if (v.size > 0 && longer > v.size) {
            ow = Math.max(1, rw * v.size / longer);
            oh = Math.max(1, rh * v.size / longer);
        }
        byte[] data = rgb.getPlaneData(0);
        int stride = rgb.getWidth();
        int[] argb = new int[ow * oh];
        for (int y = 0; y < oh; y++) {
            int ry = y * rh / oh;
            for (int x = 0; x < ow; x++) {
                int rx = x * rw / ow, sx, sy;
                switch (v.rotation) {
                    case 90: sx = ry; sy = sh - 1 - rx; break;
                    case 180: sx = sw - 1 - rx; sy = sh - 1 - ry; break;
                    case 270: sx = sw - 1 - ry; sy = rx; break;
                    default: sx = rx; sy = ry;
                }
                int i = ((sy + y0) * stride + sx + x0) * 3;
                // jcodec keeps samples as signed bytes: value - 128
                argb[y * ow + x] = 0xff000000 | ((data[i] + 128) << 16) | ((data[i + 1] + 128) << 8) | (data[i + 2] + 128);
            }
        }
        if (info != null) {
            info.width = ow;
            info.height = oh;
            info.pts = Math.round(pm.getTimestamp() * 1000);
            info.duration = v.durationMs;
        }
        if (frameMode != 1) return argb;
        Bitmap bitmap = reuseFrame instanceof Bitmap ? (Bitmap) reuseFrame : null;
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()
                || bitmap.getWidth() != ow || bitmap.getHeight() != oh) {
            bitmap = Bitmap.createBitmap(ow, oh, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(argb, 0, ow, 0, 0, ow, oh);
        return bitmap;
    }

    /** Position in ms; exact decodes up to it, otherwise the key frame before it is next. */
    public static int videoDecoderSeek(int handle, int position, boolean exact) {
        Object o = HANDLES.get(handle);
        if (!(o instanceof Video) || position < 0) return -1;
        try {
            if (exact) ((Video) o).grab.seekToSecondPrecise(position / 1000.0);
            else ((Video) o).grab.seekToSecondSloppy(position / 1000.0);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Frames are scaled down so their longer side is at most size (0 = source size). */
    public static void videoDecoderSetSize(int handle, int size) {
        Object o = HANDLES.get(handle);
        if (o instanceof Video) ((Video) o).size = Math.max(0, size);
    }

    public static void videoDecoderRelease(int handle) {
        Object o = HANDLES.remove(handle);
        if (o instanceof Video && ((Video) o).ownsChannel) NIOUtils.closeQuietly(((Video) o).channel);
    }

    /** Opens the file's demuxer; -1 when its format is unknown or it has no audio track. */
    public static int audioDecoderCreate(String path) {
        Demuxer demuxer = null;
        try {
            File file = new File(path);
            Format format = JCodecUtil.detectFormat(file);
            if (format == null && isWav(file)) format = Format.WAV; // jcodec's probes miss WAV
            if (format != null) demuxer = JCodecUtil.createDemuxer(format, file);
            if (demuxer == null || demuxer.getAudioTracks().isEmpty()) {
                close(demuxer);
                return -1;
            }
        } catch (Exception e) {
            close(demuxer);
            return -1;
        }
        int handle = NEXT.getAndIncrement();
        HANDLES.put(handle, demuxer);
        return handle;
    }

    public static void audioDecoderRelease(int handle) {
        Object o = HANDLES.remove(handle);
        if (o instanceof Demuxer) close((Demuxer) o);
    }

    private static boolean isWav(File file) throws java.io.IOException {
        byte[] head = new byte[12];
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read(head) == 12 && new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(head, 8, 4, "US-ASCII").equals("WAVE");
        }
    }

    private static void close(Closeable c) {
        if (c != null) NIOUtils.closeQuietly(c);
    }
}
