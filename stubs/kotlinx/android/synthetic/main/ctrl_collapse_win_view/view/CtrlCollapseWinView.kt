/* Stand-in for the kotlin-android-extensions accessors of layout ctrl_collapse_win_view (the plugin does not load here). */
package kotlinx.android.synthetic.main.ctrl_collapse_win_view.view

import android.view.View
import com.synerix.android.lib.recorder.ui.controller.floating.view.RecordPortalView
import screen.recorder.video.edit.pro.R

val View.ibtFwPortal: RecordPortalView get() = findViewById(R.id.ibtFwPortal)
