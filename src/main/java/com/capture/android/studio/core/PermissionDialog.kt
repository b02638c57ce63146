/*
 * Builds the dialog for a permission denied for good, taking its message from the PermissionTips
 * entry and returning the dialog once it is shown.
 */
package com.capture.android.studio.core

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.capture.android.studio.core.permission.PermissionTips
import screen.recorder.video.edit.pro.R

/** Explains a denied permission; "Go to Settings" runs [listener], Cancel only closes. */
fun showPermissionPermanentlyDialog(
    activity: Activity,
    listener: DialogInterface.OnClickListener,
    tips: PermissionTips
): AlertDialog? {
    // A finishing activity gets no dialog: null is returned and nothing is shown.
    if (activity.isFinishing) return null
    return AlertDialog.Builder(activity)
        .setMessage(tips.messageRes)
        .setPositiveButton(R.string.home_go_to_settings, listener)
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
