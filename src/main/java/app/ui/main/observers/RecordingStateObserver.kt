/*
 * Reacts to RecordState changes by updating three fields of the activity's view model: the fab
 * icon, whether the fab is enabled, and the tab badge count.
 */
package app.ui.main.observers

import androidx.lifecycle.Observer
import app.recorder.screen.state.RecordState
import app.recorder.screen.util.ScreenUtils
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import screen.recorder.video.edit.pro.R

class RecordingStateObserver(private val activity: MainActivity) : Observer<RecordState> {
    override fun onChanged(state: RecordState) {
        val vm = activity.viewModel
        // Only Recording and Pause change the icon; every other state keeps whichever icon was
        // last set.
        if (state == RecordState.Recording) {
            vm.fabIcon.set(R.drawable.ic_fab_pause)
        }
        if (state == RecordState.Pause) {
            vm.fabIcon.set(R.drawable.ic_fab_resume)
        }

        // Enabled flag follows the state
        when (state) {
            // Preparing and Saving disable the fab, while Recording, Pause, Error and Idle enable
            // it.
            RecordState.Preparing -> activity.viewModel.fabEnabled.set(false)
            RecordState.Recording, RecordState.Pause, RecordState.Error, RecordState.Idle -> activity.viewModel.fabEnabled.set(true)
            RecordState.Saving -> activity.viewModel.fabEnabled.set(false)
            else -> {} // other states leave it unchanged
        }

        // The badge is written only when ScreenUtils gives a count that differs from the stored
        // one.
        val oldBadge = activity.viewModel.tabBadge.get()
        val badge = ScreenUtils.badgeCountFor(state)
        if (oldBadge != badge) {
            activity.viewModel.tabBadge.set(badge)
        }
    }
}
