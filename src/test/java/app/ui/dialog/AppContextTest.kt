package app.ui.dialog

import android.net.Uri
import app.ui.dialog.prefs.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppContextTest {
    private val context get() = AppContext.get()

    @Test
    fun uriIsAccessibleOnlyWhenItsMediaOpens() {
        val video = File(context.filesDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        assertTrue(AppContext.isUriAccessible(context, Uri.fromFile(video)))
        assertFalse(AppContext.isUriAccessible(context, Uri.fromFile(File(context.filesDir, "gone.mp4"))))
        assertFalse(AppContext.isUriAccessible(context, Uri.parse("content://media/external/video/media/404")))
        assertFalse(AppContext.isUriAccessible(context, null))
    }

    @Test
    fun everyPrefsNameSharesOneFile() {
        Prefs.store.putBoolean("show_enhance_battery_hint", false)
        val file = context.getSharedPreferences(Prefs.FILE, 0)
        assertEquals(false, file.getBoolean("show_enhance_battery_hint", true))
        assertEquals(false, Prefs.getBoolean("show_enhance_battery_hint", true))
    }
}
