package app.track.model

import android.graphics.Bitmap

/**
 * A text item of the player-controls screen: the snapshot of the text view, its scale, size in
 * pixels and its position as fractions of the video (0..1).
 */
data class TransformedSticker(
    val bitmap: Bitmap,
    val scale: Float,
    val width: Int,
    val height: Int,
    val x: Float,
    val y: Float
)
