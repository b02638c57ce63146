/* Stand-in for the kotlin-android-extensions accessors of layout activity_snapshot_glance (the plugin does not load here). */
package kotlinx.android.synthetic.main.activity_snapshot_glance

import android.app.Activity
import android.widget.ImageView
import screen.recorder.video.edit.pro.R

val Activity.ivSnapshot: ImageView get() = findViewById(R.id.ivSnapshot)
