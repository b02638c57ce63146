package com.synerix.android.lib.media.editor.ui

import android.app.Activity
import android.view.View
import app.recorder.ad.model.AppAd
import app.recorder.lib.media.editor.MediaCenter
import app.ui.dialog.AppContext

/**
 * Clicks of the editor's trim panel, by index: 0 opens the store page (data = activity), 1 closes
 * the panel and drops the range, 2 keeps the range (both data = MediaEditActivity), 3 shows the
 * house ad (data = AppAd).
 */
class TrimClickHandler(private val index: Int, private val data: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (index) {
            0 -> AppContext.openMarket(data as Activity, "screen.recorder.video.edit.pro")
            1 -> closePanel(data as MediaEditActivity)
            2 -> {
                val activity = data as MediaEditActivity
                activity.trimmerView?.applyTrim()
                closePanel(activity)
            }
            3 -> (data as AppAd).show()
            else -> throw IllegalArgumentException("no trim action $index")
        }
    }

    private fun closePanel(activity: MediaEditActivity) {
        activity.trimmerView?.durationObserver?.let {
            MediaCenter.getEditor().getDuration().removeObserver(it)
        }
        activity.mBinding.recorderVideoView.setOnVideoListener(null)
        activity.initEntranceView()
    }
}
