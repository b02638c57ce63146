package app.subtitle.style.model

import android.graphics.Typeface

enum class Alignment { START, CENTER, END }

/** A subtitle's span: on the source video, and (after cuts) on the edited timeline. */
class TimeRange(val sourceStartMs: Long, val sourceEndMs: Long) {
    var startMs = sourceStartMs
    var endMs = sourceEndMs
}

/** One subtitle: text, style and span. Equality is identity: a subtitle stays itself while edited. */
data class SubtitleModel(
    var text: String? = null,
    var color: String = "#ffffff",
    var opacity: Float = 1f,
    var typeface: Typeface? = null,
    var alignment: Alignment = Alignment.CENTER,
    val timeRange: TimeRange = TimeRange(0, 0)
) {
    override fun equals(other: Any?) = this === other
    override fun hashCode() = System.identityHashCode(this)
}

/** A typeface grid entry; the default entry has no typeface. */
data class TypefaceItem(val isDefault: Boolean, val typeface: Typeface?)
