/*
 * Switches the toolbar and menu between two looks: Normal mode shows the app name, the settings
 * item and no navigation icon, while any other mode shows the selected count, the delete and
 * select-all items and a close icon.
 */
package app.ui.main.observers

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.capture.android.studio.core.ui.home.MainMode as SelectionMode
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import screen.recorder.video.edit.pro.R

class SelectionModeObserver(private val activity: MainActivity) : Observer<SelectionMode?> {
    override fun onChanged(mode: SelectionMode?) {
        if (mode == SelectionMode.Normal) {
            activity.setToolbarTitle(activity.getString(R.string.app_name))
            activity.menu?.findItem(R.id.action_delete)?.isVisible = false
            activity.menu?.findItem(R.id.action_select_all)?.isVisible = false
            activity.menu?.findItem(R.id.action_settings)?.isVisible = true
            // Clearing the navigation icon removes the close icon set in selection mode.
            activity.findViewById<Toolbar>(R.id.toolbar).navigationIcon = null
            return
        }

        // Any mode other than Normal must be non-null here, or the !! throws; the activity's
        // selectionCountCallback is registered on selectedCount, and the title below uses the
        // count as it is at this moment.
        mode!!.selectedCount.addOnPropertyChangedCallback(activity.selectionCountCallback)
        activity.setToolbarTitle(
            activity.getString(
                R.string.x_selected, mode.selectedCount.get()
            )
        )

        // These three visibilities are the exact reverse of the Normal branch.
        activity.menu?.findItem(R.id.action_delete)?.isVisible = true
        activity.menu?.findItem(R.id.action_select_all)?.isVisible = true
        activity.menu?.findItem(R.id.action_settings)?.isVisible = false
        activity.findViewById<Toolbar>(R.id.toolbar)
            .setNavigationIcon(R.drawable.ic_action_mode_close_red)
    }
}
