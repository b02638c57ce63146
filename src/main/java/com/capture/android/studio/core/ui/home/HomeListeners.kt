/*
 * Holds the home screen's callbacks, most of them holding the MainActivity. All permission
 * requests take one route: a caller posts a request code through PermissionManager.request,
 * PermissionObserver turns that one-shot event into the system request, and the result goes back
 * to the activity. Each dialog handler logs its analytics event before it acts.
 */
package com.capture.android.studio.core.ui.home

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.common.livedata.Resource
import app.recorder.camera.state.CameraState
import app.ui.dialog.analytics.Analytics
import com.capture.android.lib.util.hasOverlayPermission
import com.capture.android.lib.util.storagePermissions
import com.capture.android.recorder.base.data.PermissionManager
import com.capture.android.studio.core.ui.base.TabType
import com.synerix.android.lib.media.editor.ui.MediaPlayerActivity
import com.synerix.android.lib.recorder.ui.grant.GrantOverlayPermissionActivity
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import screen.recorder.video.edit.pro.BR
import screen.recorder.video.edit.pro.R

/** Plays the video the list picked, turned the way its frame is wider; the player's Edit opens the editor. */
class MusicListObserver(private val activity: MainActivity) : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        val retriever = MediaMetadataRetriever()
        val size = try {
            retriever.setDataSource(activity, uri)
            // A width or height that is missing or not a number becomes 0, so it reaches the same
            // portrait choice as an unreadable file.
            listOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                .map { retriever.extractMetadata(it)?.toIntOrNull() ?: 0 }
        } catch (e: RuntimeException) {
            listOf(0, 0) // unreadable: the player tells the user
        } finally {
            retriever.release()
        }
        // Example: 1920 x 1080 plays in landscape; 1080 x 1920, a square 720 x 720 or an unread 0
        // x 0 plays in portrait, because only a strictly wider frame turns.
        val orientation = if (size[0] > size[1]) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        activity.startActivity(
            Intent(activity, MediaPlayerActivity::class.java).putExtra("edit_media_uri", uri)
                .putExtra("edit_media_playing", true).putExtra("edit_media_playing_orientation", orientation)
        )
    }
}

/** One-shot camera events: START asks for the camera permission, then the face-cam opens; ERROR lacks the overlay. */
class StateListener(private val activity: MainActivity) : (CameraState) -> Unit {
    override fun invoke(state: CameraState) {
        // START is posted by CameraController.toggle when the camera permission is missing; the
        // request then goes through PermissionObserver, like the face-cam button's.
        if (state == CameraState.START) {
            PermissionManager.request(PermissionManager.CAMERA)
        } else if (state == CameraState.ERROR && !activity.hasOverlayPermission(false)) {
            activity.startActivity(Intent(activity, GrantOverlayPermissionActivity::class.java))
        }
    }
}

/**
 * Moves the pager to the tab's page; TabType ordinals match the pager order, VIDEO 0 and PICTURE
 * 1. A null tab is ignored.
 */
class TabChangeObserver(private val activity: MainActivity) : Observer<TabType> {
    override fun onChanged(tab: TabType?) {
        tab ?: return
        activity.findViewById<ViewPager>(R.id.tabPager).currentItem = tab.ordinal
    }
}

/** A page shown (the page's list marks its files seen when it resumes). */
class PageChangeListener(private val activity: MainActivity) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        // Position 0 logs the video event; any other position logs the picture event.
        Analytics.logEvent(if (position == TabType.VIDEO.ordinal) "r_5_2home_vid_show" else "r_5_2home_pic_show")
        activity.switchMode(MainMode.Normal)
    }
}

/** Turns PermissionManager.grantEvent into the system request; the result comes back to MainActivity. */
class PermissionObserver(private val activity: MainActivity) : Observer<Resource<Int>> {
    override fun onChanged(event: Resource<Int>?) {
        // getContentIfNotHandled yields the code only once, so an event delivered again after a
        // configuration change does not ask a second time; a null or unknown code does nothing.
        when (event?.getContentIfNotHandled()) {
            // The request code equals PermissionManager's code, so MainActivity can tell the two
            // results apart.
            PermissionManager.MEDIA ->
                ActivityCompat.requestPermissions(activity, storagePermissions(), PermissionManager.MEDIA)
            PermissionManager.CAMERA ->
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), PermissionManager.CAMERA)
        }
    }
}

/**
 * The flag is set before the storage request, so it is already true when the result comes back.
 */
class RetryListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        Analytics.logEvent("r_2_3_2media_auth_reconfirm_retry")
        PermissionManager.mediaOpenRetry.value = true
        PermissionManager.request(PermissionManager.MEDIA)
    }
}

object DenyListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        Analytics.logEvent("r_2_3_2media_auth_reconfirm_deny")
        dialog.dismiss()
    }
}

/** "Go to Settings" on the camera-denied dialog. */
class CameraDeniedListener(private val activity: MainActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        Analytics.logEvent("r_2_6_2camera_auth_settings")
        // Opens the app's own details page in system settings, where a permission denied for good
        // can still be granted.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        )
    }
}

/** "Not now" on the battery dialog. */
class NotNowListener(private val dialog: AlertDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        Analytics.logEvent("r_5_4home_avoidabnormalstop_notnow")
        dialog.dismiss()
    }
}

/** "Enhance" on the battery dialog: asks the system to let the app ignore battery optimizations. */
class EnhanceClickListener(private val activity: MainActivity, private val dialog: AlertDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        Analytics.logEvent("r_5_4home_avoidabnormalstop_enhance")
        dialog.dismiss()
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            .setData(Uri.parse("package:" + activity.packageName))
        try {
            activity.startActivityForResult(intent, activity.batteryRequestCode)
        } catch (e: ActivityNotFoundException) {
            Analytics.logEvent("r_5_4_2home_avoidabnormalstop_fail")
        }
    }
}

/** The toolbar's select-all item follows the edited list's all-selected flag. */
class StateChangeObserver(private val activity: MainActivity) : Observer<StateChange> {
    override fun onChanged(state: StateChange?) {
        state ?: return
        // Each StateChange that arrives gets the activity's callback, and one direct call brings
        // the select-all item in step right away; BR._all stands for all properties.
        state.allSelected.addOnPropertyChangedCallback(activity.selectAllCallback)
        activity.selectAllCallback.onPropertyChanged(state.allSelected, BR._all)
    }
}
