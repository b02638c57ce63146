/*
 * Robolectric tests of the home screen: tabs and badges, recorder and camera state on the buttons,
 * the video and picture lists, selection mode, permissions, grant screens, the battery hint, the
 * guide and broadcast receivers. `setUp` grants storage and overlay access, turns the audio guide
 * off, and resets the static recorder state and selection counts. `launch` builds an activity,
 * stores it in `controller`, adds it to `launched` and idles the clock for 500 ms. `tearDown`
 * destroys every launched screen so that static LiveData observers don't act on screens from other
 * tests. Helpers write dated files, then find list fragments, rows, file names, menu items and
 * analytics event names.
 */
package com.synerix.android.mix.recorderpro.ui.main

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.common.livedata.Resource
import app.main.core.recorder.control.service.ProjectionRequestActivity
import app.main.core.recorder.control.service.RecorderService
import app.recorder.camera.state.CameraState
import app.recorder.screen.state.RecordState
import app.ui.dialog.ConfirmDeleteDialog
import app.ui.dialog.prefs.Prefs
import app.ui.dialog.util.RefreshType
import app.ui.dialog.util.ShareHelper
import app.ui.main.observers.PictureListFragment
import app.ui.main.observers.VideoListFragment
import app.ui.main.observers.VideoMenuClickListener
import com.capture.android.lib.camera.CameraController
import com.capture.android.lib.util.storagePermissions
import com.capture.android.recorder.base.data.state.RecorderStatus
import com.capture.android.studio.core.ui.home.MainMode
import com.capture.android.studio.core.ui.home.StateChange
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.synerix.android.lib.media.editor.ui.MediaEditActivity
import com.synerix.android.lib.media.editor.ui.MediaPlayerActivity
import com.synerix.android.lib.recorder.ui.grant.GrantNotificationPermissionActivity
import com.synerix.android.lib.recorder.ui.grant.GrantOverlayPermissionActivity
import com.synerix.android.lib.recorder.ui.other.MicUnavailableActivity
import com.synerix.android.mix.recorderpro.ui.settings.SettingsActivity
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import recorder.app.lib.record.core.util.RecordFiles
import screen.recorder.video.edit.pro.R
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Always the latest launch; `main` reads through it, so after a second `launch` it refers to
     * the new screen.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val launched = mutableListOf<ActivityController<MainActivity>>()
    private val main get() = controller.get()

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(*storagePermissions())
        // With overlays allowed, launch starts no overlay grant screen; the camera test turns this
        // off to get that screen.
        ShadowSettings.setCanDrawOverlays(true)
        Prefs.putBoolean("show_audio_guide", false)
        RecorderStatus.update(RecordState.Idle)
        // The selection counters are shared objects, so counts from an earlier test are cleared.
        listOf(MainMode.VideoEdit, MainMode.ImageEdit).forEach { it.selectedCount.set(0) }
    }

    /** Static LiveData (PermissionManager, CameraState) must not reach screens of earlier tests. */
    @After
    fun tearDown() = launched.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    /**
     * Advances the main looper's clock by `ms` and runs every task that falls due in that time.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        // Added to `launched` before idling so that `tearDown` still finds it if the idle fails.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { launched += it }
        idle()
        return main
    }

    /**
     * Each file gets 64 bytes and a modified time of 1,000,000 ms plus 1000 ms per index. For a,
     * b, c that gives 1,000,000, 1,001,000 and 1,002,000, so later names are newer and are listed
     * first.
     */
    private fun files(dir: File, vararg names: String) = names.forEachIndexed { i, n ->
        File(dir, n).apply { writeBytes(ByteArray(64)); setLastModified(1_000_000L + i * 1000) }
    }

    /**
     * Matches the exact class, so `list<VideoListFragment>()` does not return a
     * `PictureListFragment`. `first` throws if no such fragment is attached.
     */
    private inline fun <reified T : VideoListFragment> list() =
        main.supportFragmentManager.fragments.first { it.javaClass == T::class.java } as T

    /**
     * A row that is not laid out has no view holder, and `!!` then fails the test.
     */
    private fun row(list: VideoListFragment, i: Int) =
        list.requireView().findViewById<RecyclerView>(R.id.rvVideos).findViewHolderForAdapterPosition(i)!!.itemView

    /**
     * Names come from the view model's LiveData, not from the drawn rows.
     */
    private fun names(list: VideoListFragment) = list.videoViewModel.videos.value!!.map { it.video.name }

    private fun menuItem(id: Int) = main.menu!!.findItem(id)

    private fun events() = FirebaseAnalytics.events.map { it.name }

    @Test
    fun homeShowsTabsBadgesAndRecorderState() {
        files(RecordFiles.pictureDir(app), "shot.png")
        launch(Intent(app, MainActivity::class.java).putExtra("open_tab", 0))
        val tabs = main.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Videos", "Pictures"), (0..1).map { tabs.getTabAt(it)!!.text.toString() })
        val label = { i: Int -> tabs.getTabAt(i)!!.view.getChildAt(1) as TextView }
        // Slot 2 of the relative compound drawables is the end drawable. The picture tab shows it
        // because a new screenshot exists, and it disappears once that tab has been viewed.
        assertNotNull("new screenshot marks the picture tab", label(1).compoundDrawablesRelative[2])
        assertNull(label(0).compoundDrawablesRelative[2])

        val fab = main.findViewById<FloatingActionButton>(R.id.fabControl)
        // Each recorder state is observed only after idling. Recording shows pause and the badge,
        // Pause shows resume, and Saving disables the button and shows record.
        RecorderStatus.update(RecordState.Recording); idle()
        assertEquals(R.drawable.ic_fab_pause, shadowOf(fab.drawable).createdFromResId)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.record_badge).visibility)
        RecorderStatus.update(RecordState.Pause); idle()
        assertEquals(R.drawable.ic_fab_resume, shadowOf(fab.drawable).createdFromResId)
        RecorderStatus.update(RecordState.Saving); idle()
        assertFalse(fab.isEnabled)
        assertEquals("stopped: a tap records anew", R.drawable.ic_fab_record, shadowOf(fab.drawable).createdFromResId)
        CameraState.previewState.value = CameraState.START
        assertEquals(R.drawable.home_ic_fenvodor_on,
            shadowOf(main.findViewById<FloatingActionButton>(R.id.camera_preview).drawable).createdFromResId)
        // The camera state is static, so it is set back to IDLE for the next test.
        CameraState.previewState.value = CameraState.IDLE

        // A new intent to the running screen switches the pager to the picture tab.
        controller.newIntent(Intent().putExtra("open_tab", 1)); idle()
        assertEquals(1, main.findViewById<ViewPager>(R.id.tabPager).currentItem)
        assertNull("the picture tab is seen now", label(1).compoundDrawablesRelative[2])
    }

    @Test
    fun videoRowPlaysTurnedToItsFrameAndTheEditorIsOneTapOn() {
        val dir = RecordFiles.videoDir(app)
        files(dir, "tall.mp4", "wide.mp4")
        // Registers width and height for each file's content Uri. 720x1280 is the tall video and
        // 1280x720 the wide one.
        mapOf("tall.mp4" to listOf("720", "1280"), "wide.mp4" to listOf("1280", "720")).forEach { (name, size) ->
            val source = DataSource.toDataSource(app, ShareHelper.uriFor(app, File(dir, name)))
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, size[0])
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, size[1])
        }
        launch()
        val list = list<VideoListFragment>()
        val play = { i: Int -> row(list, i).performClick(); shadowOf(main).nextStartedActivity }
        // Row 0 is wide.mp4 because its later index made it newer.
        val wide = play(0)
        assertEquals(MediaPlayerActivity::class.java.name, wide.component!!.className)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, wide.getIntExtra("edit_media_playing_orientation", -1))
        val tall = play(1)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tall.getIntExtra("edit_media_playing_orientation", -1))
        assertTrue(tall.getBooleanExtra("edit_media_playing", false))

        // The player is built from the tall video's intent; its edit button opens the editor on
        // the same Uri.
        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java, tall).setup().get()
        assertFalse(player.isFinishing)
        player.findViewById<View>(R.id.edit_fl).performClick()
        val edit = shadowOf(player).nextStartedActivity
        assertEquals(MediaEditActivity::class.java.name, edit.component!!.className)
        assertEquals(ShareHelper.uriFor(app, File(dir, "tall.mp4")), edit.getParcelableExtra<Uri>("edit_media_uri"))
    }

    @Test
    fun videoRowMenuRenamesDeletesAndShares() {
        val dir = RecordFiles.videoDir(app)
        files(dir, "a.mp4", "b.mp4", "c.mp4")
        launch()
        val list = list<VideoListFragment>()
        assertEquals(listOf("c.mp4", "b.mp4", "a.mp4"), names(list))
        // Calls the row menu's listener directly with a fake item instead of opening the popup.
        val menu = { id: Int, i: Int ->
            VideoMenuClickListener(list, list.videoViewModel.videos.value!![i], row(list, i)).onMenuItemClick(RoboMenuItem(id))
        }

        // Renaming the top row, c.mp4, to "b" collides with b.mp4. It is refused with a toast, and
        // c.mp4 is left in place.
        menu(R.id.menu_rename, 0)
        val rename = ShadowDialog.getLatestDialog() as AlertDialog
        rename.findViewById<EditText>(R.id.input)!!.setText("b")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertTrue("a taken name is refused", File(dir, "c.mp4").exists())
        assertEquals(app.getString(R.string.home_rename_failed), ShadowToast.getTextOfLatestToast())
        // A free name works, and the .mp4 extension is added back.
        menu(R.id.menu_rename, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).apply {
            findViewById<EditText>(R.id.input)!!.setText("holiday")
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        assertTrue(File(dir, "holiday.mp4").exists())

        // Row 1 is b.mp4, which the delete confirmation then removes.
        menu(R.id.menu_delete, 1); idle()
        val confirm = list.parentFragmentManager.findFragmentByTag("confirm_dialog") as ConfirmDeleteDialog
        confirm.requireView().findViewById<View>(R.id.deleteButton).performClick(); idle()
        assertFalse(File(dir, "b.mp4").exists())
        assertEquals(2, names(list).size)
        // A reload that finds a new file asks the list to scroll to the top.
        File(dir, "new.mp4").writeBytes(ByteArray(8)); list.reload(); idle()
        assertEquals(RefreshType.SCROLL_TOP, list.videoViewModel.refreshVideoPos.value!!.type)

        menu(R.id.menu_share, 0)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("video/*", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type)
        val path = File(dir, names(list)[0]).path
        // Simulates the app's own share-result broadcast with an event name, the shared path and
        // the chosen target. The event is logged on receipt, while the toast naming the target's
        // package appears only after resume, and `shareResult` is then cleared.
        app.sendBroadcast(Intent(ShareHelper.ACTION).setPackage(app.packageName)
            .putExtra(ShareHelper.EXTRA_EVENT, "r_5_1_3home_video_share_succ").putExtra(ShareHelper.EXTRA_PATH, path)
            .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.chat", "com.chat.Send")))
        idle()
        assertTrue(events().contains("r_5_1_3home_video_share_succ"))
        controller.pause().resume(); idle()
        assertEquals("Shared to com.chat", ShadowToast.getTextOfLatestToast())
        assertNull(ShareHelper.shareResult.value)
    }

    @Test
    fun pictureListEntersImageEditMode() {
        // notes.txt is left out; 2.jpg comes first because it is newer.
        files(RecordFiles.pictureDir(app), "1.png", "2.jpg", "notes.txt")
        launch(Intent(app, MainActivity::class.java).putExtra("open_tab", 1))
        val pictures = list<PictureListFragment>()
        assertEquals(listOf("2.jpg", "1.png"), names(pictures))
        // A long press on 1.png enters image edit mode with one row selected. Select-all then
        // counts both pictures, but not the text file.
        row(pictures, 1).performLongClick()
        assertEquals(MainMode.ImageEdit, main.viewModel.mode.value)
        assertEquals(StateChange.ImageStateChange, main.viewModel.stateChange.value)
        assertEquals("1 selected", main.supportActionBar!!.title)
        main.onOptionsItemSelected(menuItem(R.id.action_select_all))
        assertEquals(2, MainMode.ImageEdit.selectedCount.get())
    }

    @Test
    fun selectionModeSelectsAllClearsDeletesAndLeaves() {
        val dir = RecordFiles.videoDir(app)
        files(dir, "a.mp4", "b.mp4", "c.mp4")
        launch()
        val list = list<VideoListFragment>()
        // A long press enters video edit mode and selects row 0; a plain tap then adds row 1.
        row(list, 0).performLongClick(); idle()
        row(list, 1).performClick(); idle()
        assertEquals(MainMode.VideoEdit, main.viewModel.mode.value)
        assertEquals("2 selected", main.supportActionBar!!.title)
        assertTrue(menuItem(R.id.action_delete).isVisible)
        val selectAll = menuItem(R.id.action_select_all)
        // The first select-all keeps the two chosen rows and adds the third; the second clears all
        // three.
        main.onOptionsItemSelected(selectAll)
        assertEquals("already selected rows stay selected", 3, list.videoViewModel.selectedCount())
        assertTrue(selectAll.isChecked)
        main.onOptionsItemSelected(selectAll); idle()
        assertEquals(0, list.videoViewModel.selectedCount())
        assertFalse(selectAll.isChecked)

        // Selects a.mp4 alone and deletes it. Deleting also leaves selection mode.
        row(list, 2).performClick(); idle()
        main.onOptionsItemSelected(menuItem(R.id.action_delete)); idle()
        assertEquals(listOf("c.mp4", "b.mp4"), names(list))
        assertEquals(MainMode.Normal, main.viewModel.mode.value)

        row(list, 0).performLongClick(); idle()
        // In selection mode, back leaves the mode instead of closing the screen.
        main.onBackPressed()
        assertEquals(MainMode.Normal, main.viewModel.mode.value)
        assertTrue(menuItem(R.id.action_settings).isVisible)
        assertFalse(main.isFinishing)
    }

    @Test
    fun micBusyCancelGivesTheRecordButtonBack() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val audio = shadowOf(app.getSystemService(AudioManager::class.java))
        // Reports another app as recording from the microphone.
        audio.setActiveRecordingConfigurations(listOf(audio.createActiveRecordingConfiguration(1, MediaRecorder.AudioSource.MIC, "other.app")), false)
        launch()
        val fab = main.findViewById<FloatingActionButton>(R.id.fabControl)
        // The record button opens the projection request and stays disabled while that request is
        // open.
        fab.performClick()
        val request = Robolectric.buildActivity(ProjectionRequestActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        idle()
        assertFalse(fab.isEnabled)
        // Returns OK for the projection request, then runs the service with the intent it was
        // started with. That service opens the mic-busy screen.
        shadowOf(request).receiveResult(shadowOf(request).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        Robolectric.buildService(RecorderService::class.java).withIntent(shadowOf(app).nextStartedService).create().startCommand(0, 0)
        val mic = Robolectric.buildActivity(MicUnavailableActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Cancelling there closes the screen and enables the record button again.
        mic.findViewById<View>(R.id.not_allow_tv).performClick(); idle()
        assertTrue(mic.isFinishing)
        assertTrue(fab.isEnabled)
    }

    @Test
    fun storagePermissionResults() {
        // With notifications off, every launch and each granted storage result opens the
        // notification grant screen.
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        launch()
        assertEquals(GrantNotificationPermissionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        val granted = intArrayOf(PackageManager.PERMISSION_GRANTED)
        val denied = intArrayOf(PackageManager.PERMISSION_DENIED)
        main.onRequestPermissionsResult(0, storagePermissions(), granted)
        assertEquals(GrantNotificationPermissionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // A denial without a rationale shows the settings tip. Once a rationale applies, a dialog
        // appears, and its positive button asks again with request code 0, including audio.
        main.onRequestPermissionsResult(0, storagePermissions(), denied)
        assertEquals(app.getString(R.string.go_to_setting_tips), ShadowToast.getTextOfLatestToast())
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_AUDIO, true)
        main.onRequestPermissionsResult(0, storagePermissions(), denied)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(0, shadowOf(main).lastRequestedPermission.requestCode)
        assertTrue("the music list's tracks too", Manifest.permission.READ_MEDIA_AUDIO in shadowOf(main).lastRequestedPermission.requestedPermissions)
    }

    @Test
    fun cameraPermissionAndGrantScreens() {
        // Without overlay access, launch opens the overlay grant screen.
        ShadowSettings.setCanDrawOverlays(false)
        launch()
        assertEquals(GrantOverlayPermissionActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // A camera START event requests the camera permission with request code 1.
        CameraState.stateEvent.value = Resource(CameraState.START); idle()
        assertEquals(1, shadowOf(main).lastRequestedPermission.requestCode)
        // Clears the recorded starts so later checks see only new ones.
        shadowOf(main).clearNextStartedActivities()

        // A denial shows a dialog, and its positive button opens this app's details in system
        // settings.
        main.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).nextStartedActivity.action)
        // A grant creates the camera controller. Because overlay access is still missing, the
        // overlay grant screen is opened once more.
        main.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertNotNull(CameraController.instance)
        assertEquals("no overlay: the face-cam asks for it", GrantOverlayPermissionActivity::class.java.name,
            shadowOf(main).nextStartedActivity.component!!.className)

        Prefs.putBoolean("grant_overlay_permission_do_not_ask_again", true)
        // A fresh launch after do-not-ask-again starts nothing.
        launch()
        assertNull("not after do-not-ask-again", shadowOf(main).nextStartedActivity)
    }

    @Test
    fun batteryHint() {
        launch()
        // The battery menu item opens a dialog whose button starts the ignore-optimizations
        // request with code 121. It also stores false for the hint and hides the item.
        main.onOptionsItemSelected(menuItem(R.id.action_battery))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(R.id.enhance_rtv)!!.performClick(); idle()
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(121, started.requestCode)
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.intent.action)
        assertFalse(Prefs.getBoolean("show_enhance_battery_hint", true))
        assertFalse(menuItem(R.id.action_battery).isVisible)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        // With the app now exempt, the result logs the success event.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(events().contains("r_5_4_2home_avoidabnormalstop_succ"))

        launch()
        assertFalse("the hint stays hidden", menuItem(R.id.action_battery).isVisible)
    }

    @Test
    fun guideSettingsReceiversAndEvents() {
        // The guide shows once and clears its pref while shown; back then hides the guide instead
        // of closing the screen.
        Prefs.putBoolean("show_audio_guide", true)
        launch()
        val guide = main.findViewById<View>(R.id.guide_container)
        assertEquals(View.VISIBLE, guide.visibility)
        assertFalse(Prefs.getBoolean("show_audio_guide", true))
        main.onBackPressed(); idle()
        assertEquals(View.GONE, guide.visibility)
        assertFalse(main.isFinishing)

        main.onOptionsItemSelected(menuItem(R.id.action_settings))
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // Setting `tabChange` to PICTURE moves the pager to index 1.
        main.viewModel.tabChange.value = com.capture.android.studio.core.ui.base.TabType.PICTURE; idle()
        assertEquals(1, main.findViewById<ViewPager>(R.id.tabPager).currentItem)

        val list = list<VideoListFragment>()
        // A file written after the list has loaded stays hidden until the media-mounted broadcast
        // triggers a reload.
        File(RecordFiles.videoDir(app), "card.mp4").writeBytes(ByteArray(8))
        assertFalse("card.mp4" in names(list))
        app.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/ABCD-1234"))); idle()
        assertTrue("a mounted volume reloads the list", "card.mp4" in names(list))
        RecorderStatus.update(RecordState.Recording)
        // A low-battery broadcast during recording shows a toast.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_LOW)); idle()
        assertEquals(app.getString(R.string.home_battery_low), ShadowToast.getTextOfLatestToast())

        val actions = listOf(ShareHelper.ACTION, Intent.ACTION_BATTERY_LOW, Intent.ACTION_MEDIA_MOUNTED)
        // Three receivers, one per action, are registered while the screen lives; destroying it
        // unregisters every one.
        val receivers = { shadowOf(app).registeredReceivers.filter { r -> actions.any { r.intentFilter.hasAction(it) } } }
        assertEquals(3, receivers().size)
        controller.pause().stop().destroy()
        assertEquals(0, receivers().size)
    }
}
