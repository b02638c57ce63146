/*
 * Wraps a native video decoder handle, opened from a path or a file descriptor, and pulls frames
 * from it one at a time. When hardware decoding is on and creation fails, each open method retries
 * once in software. When the first nextFrame after openPath returns null, nextFrame reopens the
 * path in software and replays the cached target size and the last positive seek. The lock orders
 * nextFrame, seek and release over the handle and the reused frame object.
 */
package app.media.decoder;

import android.graphics.Bitmap;
import android.util.Log;

import com.synerix.android.lib.media.MediaNative;
import com.synerix.android.lib.media.info.AVFrameInfo;

import java.io.FileDescriptor;

public class VideoDecoder {
    public int decoderHandle = -1;
    public int frameMode = 1;
    /**
     * When true, nextFrame hands the previous frame back to the native call to be refilled instead
     * of passing null.
     */
    public boolean reuseFrame = true;
    public final Object lock = new Object();
    public Object frame;
    /**
     * Recorded by seek so the software reopen in nextFrame can replay it; nextFrame resets it to 0
     * after replaying, and 0 is never replayed.
     */
    public int seekPosition;
    public boolean seekExact;

    /**
     * Set by each open and cleared by each nextFrame, so the software fallback in nextFrame can
     * only trigger on the first frame after an open.
     */
    public boolean frameRequested = true;
    public boolean useHardware = false;
    /**
     * Set only by openPath; the nextFrame fallback needs it to recreate the decoder.
     */
    public String path;

    /**
     * Kept even while no handle exists, so each open and the fallback reopen can apply it to the
     * new decoder.
     */
    public int targetSize;
    public int rotation;

    public VideoDecoder(boolean useHardwareIn) {
        this.useHardware = useHardwareIn;
    }

    public boolean openFileDescriptor(FileDescriptor fileDescriptor, int frameMode, int rotation) {
        if (fileDescriptor == null || !fileDescriptor.valid()) {
            return false;
        }

        this.rotation = rotation;
        this.frameMode = frameMode;
        frameRequested = true;
        decoderHandle = MediaNative.videoDecoderCreateByFd(fileDescriptor, rotation, useHardware);
        if (decoderHandle != -1) {
            if (targetSize > 0)
                setTargetSize(targetSize);
        }else if(useHardware){
            Log.e("decoder","change soft decode at create");
            // Clearing the flag before recursing limits the retry to one software attempt: if
            // hardware create returns -1, the retry runs with useHardware false, and if that also
            // returns -1 it falls through to return false.
            useHardware = false;
            return openFileDescriptor(fileDescriptor, frameMode, rotation);
        }

        return decoderHandle != -1;
    }

    public boolean openPath(String path, int frameMode, int rotation) {
        this.rotation = rotation;
        this.frameMode = frameMode;
        this.path = path;
        frameRequested = true;
        decoderHandle = MediaNative.videoDecoderCreate(path, rotation, useHardware);
        if (decoderHandle != -1) {
            if (targetSize > 0)
                setTargetSize(targetSize);
        }else if(useHardware){
            Log.e("decoder","change soft decode at create");
            useHardware = false;
            return openPath(path, frameMode, rotation);
        }

        return decoderHandle != -1;
    }

    public Object nextFrame(AVFrameInfo frameInfo) {
        synchronized (lock) {
            if (decoderHandle == -1) {
                return null;
            }

            // in mode 1 frames are bitmaps; a recycled one must not be handed back for reuse
            if (frameMode == 1) {
                if (frame instanceof Bitmap) {
                    if (((Bitmap) frame).isRecycled()) {
                        frame = null;
                    }
                }
            }

            // After a release, frame is null, so the native call gets null to fill even when
            // reuseFrame is true.
            frame = MediaNative.videoDecoderNextFrame(decoderHandle, frameMode, reuseFrame ? frame : null, frameInfo);

            // release runs reentrantly under the same lock and also nulls frame, so the retry
            // below starts on a fresh handle with no old buffer.
            if (frame == null && frameRequested && useHardware && path!=null) {
                Log.e("decoder","change soft decode at nextFrame");
                release();
                useHardware = false;
                decoderHandle = MediaNative.videoDecoderCreate(path, rotation, useHardware);
                if(decoderHandle!=-1){
                    if (targetSize > 0) {
                        setTargetSize(targetSize);
                    }
                    // seek stores the position again, so it is zeroed afterward to keep a later
                    // fallback from replaying it a second time.
                    if(seekPosition>0){
                        seek(seekPosition,seekExact);
                        seekPosition = 0;
                    }
                    frame = MediaNative.videoDecoderNextFrame(decoderHandle, frameMode, null, frameInfo);
                }
            }

            frameRequested = false;
            return frame;
        }
    }

    public void release() {
        synchronized (lock) {
            if (decoderHandle != -1) {
                MediaNative.videoDecoderRelease(decoderHandle);
                decoderHandle = -1;
            }
            frame = null;
        }
    }

    public boolean seek(int position, boolean exact) {
        // Stored before taking the lock, and stored even when the native seek fails, so the
        // nextFrame fallback can replay it.
        seekPosition = position;
        seekExact = exact;
        synchronized (lock) {
            // A negative native result is reported as false.
            return MediaNative.videoDecoderSeek(decoderHandle, position, exact) >= 0;
        }
    }

    public void setTargetSize(int size) {
        targetSize = size;
        if (decoderHandle != -1)
            MediaNative.videoDecoderSetSize(decoderHandle, size);
    }

    @Override
    public void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
