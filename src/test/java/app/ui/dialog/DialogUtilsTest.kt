/*
 * Checks two helpers. The first is the rating link chosen by the use_best_link remote flag. The
 * second is the media edit tips dialog, whose exit action runs only on the positive button. Remote
 * config defaults are set directly, with no fetch.
 */
package app.ui.dialog

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DialogUtilsTest {
    @Test
    fun ratingUrlFollowsRemoteFlag() {
        Firebase.remoteConfig.setDefaultsAsync(mapOf("use_best_link" to true))
        assertEquals("https://links.example/Best", ratingUrl)
        // ratingUrl is read again after the default changes, so the flag is not captured just
        // once.
        Firebase.remoteConfig.setDefaultsAsync(mapOf("use_best_link" to false))
        assertEquals("https://links.example/App-Best", ratingUrl)
    }

    @Test
    fun exitDialogRunsActionOnlyOnExit() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var exits = 0
        // The negative button dismisses without running the action, so exits stays 0.
        activity.showMediaEditTipsDialog { exits++ }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, exits)
        activity.showMediaEditTipsDialog { exits++ }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The positive button runs the action once and dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, exits)
        assertFalse(dialog.isShowing)
    }
}
