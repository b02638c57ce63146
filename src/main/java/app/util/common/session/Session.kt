package app.util.common.session

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * One use of the app. It is active from the start (Navigator.start or the splash fast path) until
 * the app has spent [TIMEOUT_MS] in the background or setActive(ctx, false) is called.
 */
object Session : Application.ActivityLifecycleCallbacks {
    const val TIMEOUT_MS = 30 * 60 * 1000L

    @Volatile
    private var active = false
    private var trackedApp: Application? = null
    private val started = HashSet<Int>()
    private var backgroundSince = 0L

    /** The source of a splash that is still waiting to open the home screen, else null. */
    @Volatile
    var pending: String? = null

    fun isActive(): Boolean = active &&
            (started.isNotEmpty() || backgroundSince == 0L ||
                    System.currentTimeMillis() - backgroundSince < TIMEOUT_MS)

    fun setActive(ctx: Context, value: Boolean) {
        active = value
        backgroundSince = 0L
        val app = ctx.applicationContext as? Application ?: return
        if (app !== trackedApp) {
            trackedApp?.unregisterActivityLifecycleCallbacks(this)
            started.clear()
            app.registerActivityLifecycleCallbacks(this)
            trackedApp = app
        }
    }

    override fun onActivityStarted(activity: Activity) {
        started.add(System.identityHashCode(activity))
        backgroundSince = 0L
    }

    override fun onActivityStopped(activity: Activity) {
        // Activities that started before tracking began are not in the set: removing them is a no-op.
        if (started.remove(System.identityHashCode(activity)) && started.isEmpty()) {
            backgroundSince = System.currentTimeMillis()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
