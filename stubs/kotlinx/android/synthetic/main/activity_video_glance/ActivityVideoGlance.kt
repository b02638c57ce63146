/* Stand-in for the kotlin-android-extensions accessors of layout activity_video_glance (the plugin does not load here). */
package kotlinx.android.synthetic.main.activity_video_glance

import android.app.Activity
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import screen.recorder.video.edit.pro.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.tips_fl: FrameLayout get() = findViewById(R.id.tips_fl)
val Activity.adLayout: FrameLayout get() = findViewById(R.id.adLayout)
