/*
 * Runs the home screen, which shows a video tab and a picture tab in a pager and switches between
 * normal and edit (selection) modes. onCreate binds the layout to an activity-scoped MainViewModel
 * and wires observers to it and to shared camera, recording and permission state. It also starts
 * the notification or overlay grant screens when needed and registers the broadcast receivers that
 * onDestroy unregisters. Camera and media permission results route to their grant handlers, and a
 * media grant goes on to the audio guide and consent check. switchMode moves between modes, and
 * the saved menu lets property callbacks keep the select-all item in step with the current
 * selection.
 */
package com.synerix.android.mix.recorderpro.ui.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableInt
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.common.livedata.Resource as Event
import com.capture.android.common.live.event.EventObserver
import com.capture.android.lib.camera.CameraController
import app.recorder.camera.state.CameraState
import com.capture.android.lib.util.CameraHelper
import com.capture.android.lib.util.hasNotificationPermission
import com.capture.android.lib.util.hasOverlayPermission
import com.capture.android.lib.util.hasStoragePermission
import com.capture.android.lib.util.overlay.window.view.control.WakeLockHelper
import recorder.app.lib.record.core.StringHelper
import app.ui.dialog.AdConfig
import com.capture.android.recorder.base.NewBadge
import app.ui.dialog.analytics.Analytics
import com.capture.android.recorder.base.data.GrantResult
import com.capture.android.recorder.base.data.GrantType
import com.capture.android.recorder.base.data.PermissionManager
import com.capture.android.recorder.base.data.PermissionStatus
import app.ui.dialog.prefs.Prefs
import app.ui.dialog.util.ShareHelper
import com.capture.android.recorder.base.data.state.RecorderStatus
import com.capture.android.studio.core.databinding.ActivityMainBinding
import com.capture.android.studio.core.permission.PermissionTips
import com.capture.android.studio.core.receiver.AppGlobalShareBroadcastDelegate
import com.capture.android.studio.core.receiver.SystemEventBroadcastDelegate
import com.capture.android.studio.core.showPermissionPermanentlyDialog
import app.ui.dialog.AppContext
import app.settings.base.BaseActivity
import com.capture.android.studio.core.ui.base.TabType
import app.ui.main.observers.BatteryHintDismissListener
import com.capture.android.studio.core.ui.home.CameraDeniedListener
import app.ui.main.observers.CameraPreviewObserver
import com.capture.android.studio.core.ui.home.DenyListener
import com.capture.android.studio.core.ui.home.EnhanceClickListener
import com.capture.android.studio.core.ui.home.MainMode
import com.capture.android.studio.core.ui.home.MainViewModel
import com.capture.android.studio.core.ui.home.MusicListObserver
import com.capture.android.studio.core.ui.home.NotNowListener
import com.capture.android.studio.core.ui.home.PageChangeListener
import com.capture.android.studio.core.ui.home.PermissionObserver
import app.ui.main.observers.RecordingStateObserver
import com.capture.android.studio.core.ui.home.RetryListener
import app.ui.main.observers.SelectionModeObserver
import com.capture.android.studio.core.ui.home.StateChange
import com.capture.android.studio.core.ui.home.StateChangeObserver
import com.capture.android.studio.core.ui.home.StateListener
import com.capture.android.studio.core.ui.home.TabChangeObserver
import com.synerix.android.admob.consent.ConsentManager
import com.synerix.android.lib.recorder.ui.grant.GrantNotificationPermissionActivity
import com.synerix.android.lib.recorder.ui.grant.GrantOverlayPermissionActivity
import com.synerix.android.mix.recorderpro.ui.settings.SettingsActivity
import com.synerix.android.recorder.base.ad.AdShow
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.Fragment
import app.ui.main.observers.PictureListFragment
import app.ui.main.observers.VideoListFragment
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.dialog_enhance_battery.view.*
import permissions.dispatcher.PermissionUtils
import screen.recorder.video.edit.pro.R

class MainActivity : BaseActivity() {
    /**
     * enhance battery request code
     */
    val batteryRequestCode: Int = 121

    companion object {

        private val TAG = StringHelper.makeTag("MainActivity")

        /**
         * The checked flag is the only record of select-all state, because onOptionsItemSelected
         * sends its inverse; the icon is derived from it so the two never disagree.
         */
        private fun updateSelectAllItem(activity: MainActivity, item: MenuItem, isAllSelected: Boolean) {
            item.isChecked = isAllSelected
            if (item.isChecked) {
                item.setIcon(R.drawable.ic_all_selected)
            } else {
                item.setIcon(R.drawable.ic_all)
            }
        }
    }

    /**
     * Null until onCreateOptionsMenu runs, so selectAllCallback uses safe calls and drops updates
     * that arrive before the menu exists.
     */
    var menu: Menu? = null

    /**
     * Scoped to this activity by ViewModelProvider, so the same instance outlives configuration
     * changes; the first access is in onCreate when it is handed to the binding.
     */
    val viewModel by lazy {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }

    /**
     * Lazy so registerReceiver and unregisterReceiver get the identical object, which
     * unregistering requires.
     */
    private val shareReceiver by lazy {
        AppGlobalShareBroadcastDelegate()
    }

    private val systemEventReceiver by lazy {
        SystemEventBroadcastDelegate()
    }

    /**
     * Logs success or failure of the battery exemption by asking PowerManager directly rather than
     * trusting the result code. Nothing is logged on a non-OK result or below API 23.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == batteryRequestCode) {
            if (Activity.RESULT_OK == resultCode) {
                val manager = getSystemService(Context.POWER_SERVICE) as PowerManager
                // isIgnoringBatteryOptimizations exists only from API 23, the same gate
                // onCreateOptionsMenu uses to hide the battery item.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val ignoreBattery =
                        manager.isIgnoringBatteryOptimizations(packageName)
                    if (ignoreBattery) {
                        Analytics.logEvent("r_5_4_2home_avoidabnormalstop_succ")
                    } else {
                        Analytics.logEvent("r_5_4_2home_avoidabnormalstop_fail")
                    }
                }
            }

        }
    }

    /**
     * Checks run in priority order. For example, in VideoEdit with the guide showing, the first
     * back press only returns to Normal, the second hides the guide, and only the third reaches
     * the default handling.
     */
    override fun onBackPressed() {
        if (viewModel.mode.value == MainMode.VideoEdit || viewModel.mode.value == MainMode.ImageEdit) {
            switchMode(MainMode.Normal)
        } else if (guide_container.visibility == View.VISIBLE) {
            viewModel.guideVisible.value = false
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityMainBinding>(this, R.layout.activity_main)
        binding.vm = viewModel
        binding.lifecycleOwner = this

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        // The fab takes a white tint while a recording is running and the theme color otherwise,
        // judged once at creation.
        if (RecorderStatus.status.isRecording) {
            fabControl.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.white))
        } else {
            fabControl.backgroundTintList = ColorStateList.valueOf(resources.getColor(R.color.themeColor))
        }

        tabPager.adapter = MainPagerAdapter(this, supportFragmentManager)
        tabPager.addOnPageChangeListener(PageChangeListener(this))
        // This check runs before applyOpenTabIntent, so the logged tab is the pager's initial
        // page, not the one an open_tab extra will select.
        if (tabPager.currentItem == 0) {
            Analytics.logEvent("r_5_2home_vid_show")
        } else {
            Analytics.logEvent("r_5_2home_pic_show")
        }

        // Without storage permission the guide and consent step is deferred to
        // onMediaPermissionGranted, which calls it after the grant.
        if (hasStoragePermission()) {
            handleAudioGuideAndConsent(hasNotificationPermission())
        }

        viewModel.pickedVideo.observe(this, EventObserver(MusicListObserver(this)))
        viewModel.stateChange.observe(this, StateChangeObserver(this))
        viewModel.tabChange.observe(this, TabChangeObserver(this))
        viewModel.mode.observe(this, SelectionModeObserver(this))

        CameraHelper.recordingState().observe(this, RecordingStateObserver(this))
        CameraState.previewState.observe(this, CameraPreviewObserver(this))
        CameraState.stateEvent.observe(this, EventObserver(StateListener(this)))
        PermissionManager.grantEvent.observe(this, PermissionObserver(this))
        // The notification grant screen is offered only once storage is granted, so a first launch
        // does not stack two permission flows.
        if (hasStoragePermission() && !hasNotificationPermission()) {
            startActivity(Intent(this@MainActivity, GrantNotificationPermissionActivity::class.java))
        }
        // The overlay grant screen is skipped when the stored do-not-ask-again flag is set. When
        // the permission is already held, the wake lock state is refreshed instead.
        if (!hasOverlayPermission(false)) {
            if (!Prefs.getBoolean("grant_overlay_permission_do_not_ask_again", false)) {
                startActivity(Intent(this, GrantOverlayPermissionActivity::class.java))
            }
        } else {
            WakeLockHelper.update(AppContext.get(), false)
        }

        // Runs after the adapter is set, so changing tabPager.currentItem has pages to select.
        applyOpenTabIntent()

        Analytics.logEvent("r_2_home")
        // Both receivers are registered here and unregistered in onDestroy, so each registration
        // must stay paired with that call; its one call for systemEventReceiver ends both of that
        // receiver's filters.
        registerReceiver(shareReceiver, IntentFilter(ShareHelper.ACTION))
        // These actions carry no data, so they get their own filter; adding the file scheme here
        // would stop them matching.
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(Intent.ACTION_UMS_CONNECTED)
        filter.addAction(Intent.ACTION_UMS_DISCONNECTED)
        filter.addAction(Intent.ACTION_BATTERY_LOW)
        registerReceiver(systemEventReceiver, filter)
        // Storage events carry the volume as file: data, which only a filter with that scheme
        // matches.
        val mediaFilter = IntentFilter()
        mediaFilter.addDataScheme("file")
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
        mediaFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        mediaFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE)
        mediaFilter.addAction(Intent.ACTION_MEDIA_EJECT)
        mediaFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL)
        registerReceiver(systemEventReceiver, mediaFilter)
    }

    /**
     * The menu is saved before inflation for later select-all updates. The battery item is hidden
     * when its hint has been turned off or below API 23.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        this.menu = menu

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_actions, menu)
        if (!Prefs.getBoolean("show_enhance_battery_hint", true) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            menu.findItem(R.id.action_battery)?.isVisible = false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(shareReceiver)
        unregisterReceiver(systemEventReceiver)
    }

    /**
     * setIntent is required because applyOpenTabIntent reads the activity's intent, which would
     * otherwise still be the original launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        applyOpenTabIntent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> {
                Analytics.logEvent("r_5_3home_setting")
                startActivity(Intent(this, SettingsActivity::class.java))
                true
            }

            // Publishes the current mode as a one-shot event so the matching list handles the
            // delete; nothing is sent when mode is null.
            R.id.action_delete -> {
                viewModel.mode.value?.let {
                    viewModel.deleteAction.value = Event(it)
                }
                true
            }

            // Sends the inverse of the item's checked state. If all items are checked, it sends
            // false (deselect all), and selectAllCallback then updates the icon.
            R.id.action_select_all -> {
                viewModel.selectAll.value = Event(!item.isChecked)
                true
            }

            // The dialog can't be cancelled by back or an outside touch, so it closes only through
            // its two buttons. Each button's listener receives the dialog, and
            // BatteryHintDismissListener runs on dismissal.
            R.id.action_battery -> {
                Analytics.logEvent("r_5_4home_avoidabnormalstop_click")
                Analytics.logEvent("r_5_4home_avoidabnormalstop_show")
                val contentView =
                    LayoutInflater.from(this).inflate(R.layout.dialog_enhance_battery, null, false)
                val dialog = AlertDialog.Builder(this)
                    .apply {
                        setView(contentView)
                    }.show()
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setOnDismissListener(BatteryHintDismissListener(this))
                contentView.not_allow_tv.setOnClickListener(NotNowListener(dialog))
                contentView.enhance_rtv.setOnClickListener(EnhanceClickListener(this, dialog))
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        results: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, results)
        // verifyPermissions must report every result as granted.
        when (requestCode) {
            PermissionManager.CAMERA -> {
                if (PermissionUtils.verifyPermissions(*results)) {
                    onCameraPermissionGranted()
                } else {
                    // In the camera denial path the wake lock update happens only on API 23
                    // exactly, while the media denial path below always does it.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                        WakeLockHelper.update(this, false)
                    }
                    Analytics.logEvent("r_2_6_1camera_auth_fail")
                    showPermissionPermanentlyDialog(
                        this,
                        CameraDeniedListener(this),
                        PermissionTips.CAMERA
                    )
                }
            }

            PermissionManager.MEDIA -> {
                if (PermissionUtils.verifyPermissions(*results)) {
                    onMediaPermissionGranted()
                } else {
                    WakeLockHelper.update(this, false)
                    Analytics.logEvent("r_2_3_1media_auth_fail")
                    // shouldShowRequestPermissionRationale is false for every permission after
                    // "don't ask again", so the user is sent to settings with a toast. Otherwise a
                    // dialog offers a retry through RetryListener or a final deny.
                    if (!permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(this, it) }) {
                        Toast.makeText(this, R.string.go_to_setting_tips, Toast.LENGTH_SHORT).show()
                    } else {
                        // 询问用户是否说拒绝
                        Analytics.logEvent("r_2_3_2media_auth_reconfirm_show")
                        AlertDialog.Builder(this)
                            .setCancelable(true)
                            .setTitle(R.string.permission_stay_title)
                            .setMessage(R.string.vidma_permission_stay_message)
                            .setPositiveButton(R.string.permission_stay_try_again, RetryListener(this))
                            .setNegativeButton(R.string.permission_stay_deny, DenyListener)
                            .create()
                            .show()
                    }
                }

            }
        }
    }

    /**
     * Media flags are recomputed on every resume because the permission may have changed in system
     * settings, and the show event is logged on each resume while it is missing.
     */
    override fun onResume() {
        super.onResume()
        if (!hasStoragePermission()) {
            viewModel.grantedMedia.set(false)
            viewModel.deniedMedia.set(true)
            Analytics.logEvent("r_2_3media_auth_show")
        } else {
            viewModel.grantedMedia.set(true)
            viewModel.deniedMedia.set(false)
        }

        // Clears a pending retry flag; postValue applies the false asynchronously on the main
        // thread.
        if (PermissionManager.mediaOpenRetry.value == true) {
            PermissionManager.mediaOpenRetry.postValue(false)
        }

        // Badges are refreshed 400 ms later through a post to tabLayout. Tabs whose text view is
        // not found are skipped by the safe calls.
        tabLayout.postDelayed({ updateTabBadges() }, 400)
    }

    override fun onStart() {
        super.onStart()
        WakeLockHelper.update(AppContext.get(), false)
    }

    /**
     * The stored flag defaults to the remote config switch and is cleared once the guide is shown,
     * so the guide appears at most once. For example, a first run with the switch on shows the
     * guide and skips consent. A later call finds the flag false and, if ok is true, may request
     * consent.
     */
    private fun handleAudioGuideAndConsent(ok: Boolean) {
        val showGuide = Prefs.getBoolean(
            "show_audio_guide",
            Firebase.remoteConfig.getBoolean("audio_guide_switch")
        )
        if (showGuide) {
            Prefs.putBoolean("show_audio_guide", false)
        }
        viewModel.guideVisible.value = showGuide
        if (ok && !showGuide) {
            val manager = ConsentManager.with(this)
            if (manager.shouldRequestConsent()) {
                // The manager is given this activity and lifecycle and attached as an observer
                // before requestConsent, so it can follow the activity's lifecycle during the
                // request.
                val lifecycle = this.lifecycle
                manager.activity = this
                manager.lifecycle = lifecycle
                lifecycle.addObserver(manager)
                manager.requestConsent(true)
            }
        }
    }

    /**
     * Both values are read lazily from the activity's current intent. The ad is shown only when a
     * non-blank placement is present, ads are enabled, and AdShow has an ad ready.
     */
    private fun applyOpenTabIntent() {
        val placement by lazy { intent.getStringExtra("ad_placement") }
        if (!placement.isNullOrBlank() && AdConfig.isAdEnabled(null)) {
            AdShow(this, listOf(placement!!), listOf(0)).getReadyAd()?.show()
        }
        // A missing or non-Int open_tab extra gives null and leaves the tab unchanged. A present
        // value must be a valid TabType ordinal, because it indexes TabType.values() directly.
        val tabIndex by lazy { intent.extras?.get("open_tab") as? Int }
        if (tabIndex != null) {
            when (TabType.values()[tabIndex!!]) {
                TabType.VIDEO -> {
                    tabPager.currentItem = 0
                }
                TabType.PICTURE -> {
                    tabPager.currentItem = 1
                }
            }
        }
    }

    /**
     * Runs on the UI thread so it can be called from any thread, and does nothing when the mode is
     * unchanged. Callbacks are removed from the old mode's count and the old state's select-all
     * flag first. stateChange is set before mode, so with setValue its active observers are
     * notified before the mode's observers.
     */
    fun switchMode(mode: MainMode) {
        runOnUiThread {
            if (viewModel.mode.value != mode) {
                viewModel.mode.value?.selectedCount?.removeOnPropertyChangedCallback(selectionCountCallback)
                viewModel.stateChange.value?.allSelected?.removeOnPropertyChangedCallback(selectAllCallback)
                if (mode == MainMode.ImageEdit) {
                    viewModel.stateChange.value = StateChange.ImageStateChange
                } else if (mode == MainMode.VideoEdit) {
                    viewModel.stateChange.value = StateChange.VideoStateChange
                } else {
                    viewModel.stateChange.value = StateChange.NormalStateChange
                }
                viewModel.mode.value = mode
            }
        }
    }

    /**
     * Creates the shared CameraController on first use and then starts it with this activity.
     */
    private fun onCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            WakeLockHelper.update(this, false)
        }
        if (CameraController.instance == null) {
            CameraController.instance = CameraController()
        }
        CameraController.instance!!.start(this)
        Analytics.logEvent("r_2_6_1camera_auth_succ")
    }

    /**
     * Shows the selection count from any ObservableInt it is attached to. For example, a count of
     * 3 is formatted into R.string.x_selected; other sender types are ignored.
     */
    val selectionCountCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            val obs = sender as? ObservableInt ?: return
            showMessage(getString(R.string.x_selected, obs.get()))
        }
    }

    /**
     * Mirrors an ObservableBoolean select-all flag onto the menu item, and does nothing while the
     * menu has not been created.
     */
    val selectAllCallback = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            val obs = sender as? ObservableBoolean ?: return
            val item = menu?.findItem(R.id.action_select_all)
            item?.let {
                updateSelectAllItem(this@MainActivity, item, obs.get())
            }
        }
    }

    /**
     * View flags and grant events are published first, then notification permission is checked. If
     * it is missing, the grant screen starts and handleAudioGuideAndConsent gets false, so consent
     * waits while the guide may still show.
     */
    private fun onMediaPermissionGranted() {
        WakeLockHelper.update(this, false)
        Analytics.logEvent("r_2_3_1media_auth_succ")
        viewModel.deniedMedia.set(false)
        viewModel.grantedMedia.set(true)
        PermissionManager.cameraGrantEvent.value = Event(PermissionStatus.Grant)
        PermissionManager.mediaGrantEvent.value = Event(GrantResult(GrantType.Grant))

        val hasPermission = hasNotificationPermission()
        if (!hasPermission) {
            startActivity(Intent(this, GrantNotificationPermissionActivity::class.java))
        }
        handleAudioGuideAndConsent(hasPermission)
    }

    /**
     * Returns a cached view for the index when one exists. Otherwise it takes child 1 of the tab's
     * view, giving null if the tab, its view or a TextView at that position is absent.
     */
    private fun getTabTextView(index: Int): TextView? {
        val tabTextView = tabTextViews[index]
        if (null != tabTextView) {
            return tabTextView
        }
        val tab = tabLayout.getTabAt(index)
        val tabView = tab?.view
        val childView = if (tab == null || tabView == null) null else tabView.getChildAt(1)
        return childView as? TextView
    }

    /**
     * Each tab text gets an end drawable of ic_new while its badge set is non-empty, and 0, which
     * clears the drawable, when it is empty. The two checks are equivalent forms of the same test.
     */
    fun updateTabBadges() {
        val padding = resources.getDimensionPixelSize(R.dimen.dp_10)
        getTabTextView(TabType.VIDEO.ordinal)?.compoundDrawablePadding = padding
        getTabTextView(TabType.VIDEO.ordinal)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, if (NewBadge.videoBadge.size > 0) R.drawable.ic_new else 0, 0
        )
        getTabTextView(TabType.PICTURE.ordinal)?.compoundDrawablePadding = padding
        getTabTextView(TabType.PICTURE.ordinal)?.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, 0, if (NewBadge.imageBadge.size <= 0) 0 else R.drawable.ic_new, 0
        )
    }

    /**
     * Keyed by tab index, matching the TabType ordinals passed to getTabTextView.
     */
    private val tabTextViews = SparseArray<TextView?>()

    /**
     * Pages follow TabType declaration order, so each ordinal equals its pager position.
     * applyOpenTabIntent's 0 and 1 and updateTabBadges depend on this. Only the visible page's
     * fragment is moved to the resumed state.
     */
    class MainPagerAdapter(private val context: Context, fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int {
            return TabType.values().size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return context.getString(TabType.values()[position].titleRes)
        }

        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position, so each call builds a new one.
        override fun getItem(position: Int): Fragment = when (TabType.values()[position]) {
            TabType.VIDEO -> VideoListFragment()
            TabType.PICTURE -> PictureListFragment()
        }
    }
}
