/*
 * Wraps a native audio decoder handle: open creates it only for a non-empty path to an existing
 * file, and release frees the handle and drops the cached frame under the shared lock, with
 * finalize as a last release.
 */
package app.media.decoder;

import android.text.TextUtils;

import com.synerix.android.lib.media.MediaNative;

import java.io.File;

public class AudioDecoder {
    public int decoderHandle = -1;
    public final Object lock = new Object();
    public Object cachedFrame;

    public boolean open(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            decoderHandle = MediaNative.audioDecoderCreate(path);
            return decoderHandle != -1;
        }
        return false;
    }

    public void release() {
        synchronized (lock) {
            // The -1 check lets release run again, as from finalize after an explicit call,
            // without a second native release.
            if (decoderHandle != -1) {
                MediaNative.audioDecoderRelease(decoderHandle);
                decoderHandle = -1;
            }
            cachedFrame = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        release();
        super.finalize();
    }
}
