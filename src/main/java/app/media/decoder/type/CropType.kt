package app.media.decoder.type

/** Crop and canvas ratios as w:h (ORIGINAL 0:0 keeps the video's shape). */
enum class CropType(val w: Int, val h: Int) {
    ORIGINAL(0, 0),
    R_1_1(1, 1),
    R_16_9(16, 9),
    R_9_16(9, 16),
    R_3_4(3, 4),
    R_4_3(4, 3),
    R_5_4(5, 4),
    R_4_5(4, 5),
    R_2_3(2, 3),
    R_3_2(3, 2);

    /** w / h, or 0 for ORIGINAL. */
    val ratio: Float get() = if (h == 0) 0f else w.toFloat() / h

    companion object {
        /** The type with exactly this w:h, or ORIGINAL. */
        fun of(w: Int, h: Int): CropType = values().firstOrNull { it.w == w && it.h == h } ?: ORIGINAL
    }
}
