/*
 * Stand-in for the native media library's frame info struct (filled by JNI in the real library):
 * MediaNative fills it with each decoded frame's size, time and the stream's duration.
 */
package com.synerix.android.lib.media.info;

public class AVFrameInfo {
    /** Output size of the frame, after rotation and target-size scaling. */
    public int width;
    public int height;
    /** Presentation time of the frame in the source, in ms. */
    public long pts;
    /** Duration of the video stream, in ms. */
    public long duration;
}
