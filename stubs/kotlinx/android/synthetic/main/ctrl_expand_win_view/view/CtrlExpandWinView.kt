/* Stand-in for the kotlin-android-extensions accessors of layout ctrl_expand_win_view (the plugin does not load here). */
package kotlinx.android.synthetic.main.ctrl_expand_win_view.view

import android.view.View
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import screen.recorder.video.edit.pro.R

val View.flRootFrame: FlexboxLayout get() = findViewById(R.id.flRootFrame)
val View.ivWinBgView: ImageView get() = findViewById(R.id.ivWinBgView)
