/*
 * Scrolls the fragment's rvVideos list to position 0 when posted, doing nothing if the view is
 * missing or not attached to a window.
 */
package app.ui.main.observers

import androidx.recyclerview.widget.RecyclerView
import screen.recorder.video.edit.pro.R

class ScrollToTopRunnable(private val owner: RefreshPositionObserver): Runnable {
    override fun run() {
        val view = owner.fragment.view?.findViewById<RecyclerView>(R.id.rvVideos)
        if (view != null && view.isAttachedToWindow) {
            owner.fragment.view?.findViewById<RecyclerView>(R.id.rvVideos)?.scrollToPosition(0)
        }
    }
}
