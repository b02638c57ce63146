/* Stand-in for the kotlin-android-extensions accessors of layout activity_video_bgm_list (the plugin does not load here). */
package kotlinx.android.synthetic.main.activity_video_bgm_list

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import screen.recorder.video.edit.pro.R

val Activity.bgmRv: RecyclerView get() = findViewById(R.id.bgmRv)
val Activity.tool_bar: Toolbar get() = findViewById(R.id.tool_bar)
