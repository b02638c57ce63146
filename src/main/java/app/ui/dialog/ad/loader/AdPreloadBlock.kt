package app.ui.dialog.ad.loader

import android.app.Activity

/**
 * Loads the app's ads in the background (run it on ThreadPool.executor). AdManager counts as
 * loading from construction, so a second splash in the meantime starts no second load; AdManager
 * tells its listeners once the load is over.
 */
class AdPreloadBlock(activity: Activity) : Runnable {
    private val context = activity.applicationContext

    init {
        AdManager.isLoading = true
    }

    override fun run() {
        try {
            AdManager.preload(context)
        } finally {
            AdManager.isLoading = false
        }
    }
}
