/*
 * Follows the real launch path: SplashActivity is built with no extras, and the main looper is
 * advanced until the splash starts an activity. That same intent is then used to build
 * MainActivity, so any extras the splash added reach main. The wait loop runs at most 60 rounds of
 * a 20 ms real sleep plus 500 ms of looper time. That allows up to 30 s of looper time, but only
 * about 1.2 s of wall time, before the test fails.
 */
package screen.recorder.video.edit.pro

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.synerix.android.mix.recorderpro.ui.main.MainActivity
import com.synerix.android.mix.recorderpro.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/** The start: the launcher SplashActivity goes on to MainActivity; each screen is saved as a PNG in target/screens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun splashOpensMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        save(splash, "1-splash")
        var next: Intent? = null
        for (i in 0 until 60) {
            // The real sleep lets work on other threads progress, since idleFor only moves the
            // main looper's clock.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            next = shadowOf(splash).nextStartedActivity
            if (next != null) break
        }
        assertNotNull("the splash opens the next screen", next)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        save(main, "2-main")
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // createBitmap throws on a zero width or height, so a decor view that was never laid out
        // is saved as a 1x1 image instead.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory the tests run in, and mkdirs creates the
        // folder on first use.
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
