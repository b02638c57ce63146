package app.media.decoder.core.bean

/** A span of the source in ms, [start, end). */
data class ClipRange(val start: Int, val end: Int) {
    val length: Int get() = end - start

    companion object {
        /** Source time on the timeline left after [cuts]; a time inside a cut maps to the cut's start. */
        fun mapTimestamp(cuts: List<ClipRange>?, sourceMs: Long): Long {
            var removed = 0L
            for (c in merge(cuts)) {
                if (sourceMs <= c.start) break
                removed += (minOf(sourceMs, c.end.toLong()) - c.start)
            }
            return sourceMs - removed
        }

        /** Sorted, non-overlapping copy of [cuts] (empty ranges dropped). */
        fun merge(cuts: List<ClipRange>?): List<ClipRange> {
            val out = ArrayList<ClipRange>()
            for (c in cuts.orEmpty().filter { it.end > it.start }.sortedBy { it.start }) {
                val last = out.lastOrNull()
                if (last != null && c.start <= last.end) out[out.size - 1] = ClipRange(last.start, maxOf(last.end, c.end))
                else out.add(c)
            }
            return out
        }
    }
}
