package recorder.app.lib.record.core.ui.floating.window.view

import android.content.Context
import recorder.app.lib.record.core.StringHelper
import recorder.app.lib.record.core.ui.floating.window.base.BaseFloatWinView
import recorder.app.lib.record.core.ui.floating.window.model.RecordWindow
import screen.recorder.video.edit.pro.R

class CountdownWinView(context: Context) :
    BaseFloatWinView(context, R.layout.countdown_win_view, RecordWindow.countdown.windowParams) {

    /**
     * This is read once in pixels, because getDimension applies display density scaling.
     */
    private val countdownSize = context.resources.getDimension(R.dimen.float_window_count_down_size)

    companion object {
        private val TAG = StringHelper.makeTag("CountdownWinView")
    }

}
