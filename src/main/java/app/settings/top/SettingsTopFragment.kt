/*
 * Shows two settings boxes that prompt for the floating-window and notification permissions,
 * hiding each box once its permission is held. A click on a box calls a StringHelper check with
 * true and stores its result in a pending flag. onResume checks each permission again, logs one
 * success or failure analytics event for each set flag, clears the flag and sets the box
 * visibility. onResume uses requireView, so it relies on the view from onCreateView.
 */
package app.settings.top

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.util.StringHelper
import app.ui.dialog.BaseFragment
import app.ui.dialog.analytics.Analytics
import screen.recorder.video.edit.pro.R

class SettingsTopFragment : BaseFragment() {
    // Set when a permission request was started, so the result is logged once on resume
    var flowAuthPending = false
    /**
     * Same role as flowAuthPending, for the notification box.
     */
    var notificationAuthPending = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_settings_top, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val clEnableFlowWin = requireView().findViewById<ConstraintLayout>(R.id.clEnableFlowWinBox)
        clEnableFlowWin.setOnClickListener {
            // The flag takes the helper's return value, so a click that returns false leaves
            // nothing to log on resume.
            this.flowAuthPending =
                StringHelper.hasFloatingWindowPermission(requireContext(), true)
        }
        val clEnableNotification =
            requireView().findViewById<ConstraintLayout>(R.id.clEnableNotificationBox)
        clEnableNotification.setOnClickListener {
            this.notificationAuthPending =
                StringHelper.hasNotificationPermission(requireContext(), true)
        }
    }

    override fun onResume() {
        super.onResume()
        // A detached fragment returns here, skipping both checks and any logging.
        val context: Context = context ?: return
        val clEnableFlowWin = requireView().findViewById<ConstraintLayout>(R.id.clEnableFlowWinBox)
        if (StringHelper.hasFloatingWindowPermission(context, false)) {
            // Example: a click sets the flag, and a return with the permission held logs the
            // success event once. Later resumes log nothing until the next click.
            if (flowAuthPending) {
                flowAuthPending = false
                Analytics.logEvent("r_2_5_1setting_popup_auth_succ")
            }
            clEnableFlowWin.visibility = View.GONE
        } else {
            if (flowAuthPending) {
                flowAuthPending = false
                Analytics.logEvent("r_2_5_1setting_popup_auth_fail")
            }
            clEnableFlowWin.visibility = View.VISIBLE
        }
        val clEnableNotification =
            requireView().findViewById<ConstraintLayout>(R.id.clEnableNotificationBox)
        // Called without the second argument, unlike the click handler.
        if (StringHelper.hasNotificationPermission(context)) {
            if (notificationAuthPending) {
                notificationAuthPending = false
                Analytics.logEvent("r_2_5_1setting_notification_auth_succ")
            }
            clEnableNotification.visibility = View.GONE
            // Only skips the failure branch below, since nothing else follows in onResume.
            return
        }
        if (notificationAuthPending) {
            notificationAuthPending = false
            Analytics.logEvent("r_2_5_1setting_notification_auth_fail")
        }
        clEnableNotification.visibility = View.VISIBLE
    }
}
