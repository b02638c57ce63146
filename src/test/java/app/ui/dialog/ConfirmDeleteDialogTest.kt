/*
 * Shows ConfirmDeleteDialog on a plain activity. It checks the title chosen by media type, the
 * window width, and that each button runs its callback and dismisses the dialog. Both callbacks
 * append to calls, so one list records the order of clicks across both dialogs of a test.
 */
package app.ui.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import screen.recorder.video.edit.pro.R

@RunWith(RobolectricTestRunner::class)
class ConfirmDeleteDialogTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    /**
     * Sets the callbacks and media type before adding, then commits synchronously and idles so the
     * view and window exist on return.
     */
    private fun show(type: String?, withCallbacks: Boolean = true): ConfirmDeleteDialog {
        val dialog = ConfirmDeleteDialog()
        if (withCallbacks) {
            dialog.onDeleteClick = { calls += "delete" }
            dialog.onCancelClick = { calls += "cancel" }
        }
        dialog.mediaType = type
        activity.supportFragmentManager.beginTransaction().add(dialog, "confirm_dialog").commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    @Test
    fun buttonsRunCallbacksTitleByTypeAndWidth() {
        val dialog = show("image")
        val view = dialog.requireView()
        assertEquals(activity.getString(R.string.delete_img_from_device), view.findViewById<TextView>(R.id.titleTextView).text.toString())
        val width = activity.resources.displayMetrics.widthPixels
        // The window is 85% of the display width, truncated; a 1080 px display gives 918.
        assertEquals((width * 0.85f).toInt(), dialog.dialog!!.window!!.attributes.width)

        view.findViewById<View>(R.id.deleteButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("delete"), calls)
        // Delete also removes the fragment from the manager.
        assertNull(activity.supportFragmentManager.findFragmentByTag("confirm_dialog"))

        val video = show("video")
        assertEquals(activity.getString(R.string.delete_file_from_device), video.requireView().findViewById<TextView>(R.id.titleTextView).text.toString())
        // The close icon counts as cancel.
        video.requireView().findViewById<View>(R.id.ivCloseDialog).performClick()
        assertEquals(listOf("delete", "cancel"), calls)
    }

    @Test
    fun withoutCallbackClosesItself() {
        val dialog = show(null, withCallbacks = false)
        // With no callbacks, the dialog does not show as a dialog and removes itself at once.
        assertFalse(dialog.showsDialog)
        assertNull(activity.supportFragmentManager.findFragmentByTag("confirm_dialog"))
    }
}
