/*
 * When the battery hint dialog is dismissed, hides the action_battery menu item and stores false
 * under the show_enhance_battery_hint preference key.
 */
package app.ui.main.observers

import android.content.DialogInterface
import app.ui.dialog.prefs.Prefs
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import screen.recorder.video.edit.pro.R

class BatteryHintDismissListener(private val activity: MainActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // The safe calls skip hiding when the activity's menu or the item is missing, but the
        // preference is still written.
        activity.menu?.findItem(R.id.action_battery)?.isVisible = false
        Prefs.store.putBoolean("show_enhance_battery_hint", false)
    }
}
