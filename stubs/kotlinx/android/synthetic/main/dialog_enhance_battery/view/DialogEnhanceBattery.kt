/* Stand-in for the kotlin-android-extensions view accessors of layout dialog_enhance_battery (the plugin does not load here). */
package kotlinx.android.synthetic.main.dialog_enhance_battery.view

import android.view.View
import android.widget.TextView
import screen.recorder.video.edit.pro.R

val View.not_allow_tv: TextView get() = findViewById(R.id.not_allow_tv)
val View.enhance_rtv: TextView get() = findViewById(R.id.enhance_rtv)
