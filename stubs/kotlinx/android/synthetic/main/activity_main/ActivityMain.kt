/* Stand-in for the kotlin-android-extensions accessors of layout activity_main (the plugin does not load here). */
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import screen.recorder.video.edit.pro.R

val Activity.guide_container: LinearLayout get() = findViewById(R.id.guide_container)
val Activity.fabControl: FloatingActionButton get() = findViewById(R.id.fabControl)
val Activity.tabPager: ViewPager get() = findViewById(R.id.tabPager)
val Activity.tabLayout: TabLayout get() = findViewById(R.id.tabLayout)
