/* Stand-in for the kotlin-android-extensions accessors of layout record_expand_win_view (the plugin does not load here). */
package kotlinx.android.synthetic.main.record_expand_win_view.view

import android.view.View
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.synerix.android.recorder.base.widget.Chronometer
import screen.recorder.video.edit.pro.R

val View.flRootFrame: FlexboxLayout get() = findViewById(R.id.flRootFrame)
val View.ivWinBgView: ImageView get() = findViewById(R.id.ivWinBgView)
val View.ibtFwChronometer: Chronometer get() = findViewById(R.id.ibtFwChronometer)
val View.ibtResumePause: ImageView get() = findViewById(R.id.ibtResumePause)
