package recorder.app.lib.record.core.util

import android.os.Build

/** Device quirks of the overlay windows. */
object DeviceUtils {
    private val LEGACY_OVERLAY_BRANDS = setOf("xiaomi", "meizu", "vivo", "oppo")

    /**
     * True on makers whose ROMs refuse TYPE_SYSTEM_ERROR overlays before API 25, so TYPE_PHONE
     * is used there.
     */
    fun needsLegacyOverlay(): Boolean = Build.MANUFACTURER.orEmpty().lowercase() in LEGACY_OVERLAY_BRANDS
}
