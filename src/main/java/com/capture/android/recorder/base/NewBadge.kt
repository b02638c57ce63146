package com.capture.android.recorder.base

import app.ui.dialog.prefs.Prefs
import java.io.File

/**
 * The "new" marks of the home tabs: the paths of the videos and pictures saved since their tab was
 * last looked at (the time is kept in Prefs, so a mark survives a restart).
 */
object NewBadge {
    const val VIDEO_SEEN = "home_video_seen_time"
    const val IMAGE_SEEN = "home_image_seen_time"

    val videoBadge: MutableSet<String> = LinkedHashSet()
    val imageBadge: MutableSet<String> = LinkedHashSet()

    /** Recomputes [badge] from the files now listed; returns true when it changed. */
    fun collect(badge: MutableSet<String>, seenKey: String, files: List<File>): Boolean {
        val seen = Prefs.getLong(seenKey, 0L)
        val fresh = files.filter { it.lastModified() > seen }.map { it.path }.toSet()
        if (fresh == badge) return false
        badge.clear()
        badge.addAll(fresh)
        return true
    }

    /** The tab was looked at: everything listed now is no longer new. */
    fun markSeen(badge: MutableSet<String>, seenKey: String, now: Long = System.currentTimeMillis()) {
        Prefs.putLong(seenKey, now)
        badge.clear()
    }
}
