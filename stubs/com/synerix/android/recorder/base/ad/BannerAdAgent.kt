// Stand-in for the project's banner agent (Google Mobile Ads, not served): wrappers load after
// their delay, no banner is ever filled, so the listener is never called.
package com.synerix.android.recorder.base.ad

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.settings.base.BaseActivity
import app.ui.dialog.ad.BannerAdItem
import app.ui.dialog.ad.BannerAdListener

class BannerAdAgent(val host: FragmentActivity, private val listener: BannerAdListener) {
    val config = Config()
    val wrappers: MutableList<BannerAdWrapper> = mutableListOf()
    private val handler = Handler(Looper.getMainLooper())

    inner class Config {
        /** The host screen's placement. */
        fun placement(): String = (host as? BaseActivity)?.placement().orEmpty()
    }

    inner class BannerAdWrapper(val item: BannerAdItem) : LifecycleEventObserver {
        var position = 0
        var delayShowMillis = 0L
        private val loadTask = Runnable {
            if (item.load()) handler.postDelayed({ listener.onBannerAdReady(item, position) }, delayShowMillis)
        }

        fun load(delayMillis: Long) {
            handler.postDelayed(loadTask, delayMillis)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                handler.removeCallbacksAndMessages(null)
                wrappers.remove(this)
            }
        }
    }
}
