/*
 * Collapsed floating control window whose portal view is the ibtFwPortal button. When it is
 * attached with its tag set to "alpha", it fades in from transparent over 200 ms.
 */
package recorder.app.lib.record.core.ui.floating.window.view

import android.content.Context
import android.view.View
import kotlinx.android.synthetic.main.ctrl_collapse_win_view.view.*
import recorder.app.lib.record.core.StringHelper
import recorder.app.lib.record.core.ui.floating.window.anim.ViewAnimator
import recorder.app.lib.record.core.ui.floating.window.model.RecordWindow
import screen.recorder.video.edit.pro.R

class CtrlCollapseWinView(context: Context) :
    BaseCtrlWinView(context, R.layout.ctrl_collapse_win_view, RecordWindow.ctrlCollapse.collapseWindowParams) {

    companion object {
        private val TAG = StringHelper.makeTag("CtrlCollapseWinView")
    }

    override fun getPortalView(): View {
        return ibtFwPortal
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The tag is a one-shot request: touches are intercepted until the fade ends, and clearing
        // the tag makes later attaches appear at full opacity straight away.
        if (tag == "alpha") {
            alpha = 0f
            interceptViewTouch = true
            ViewAnimator.fadeTo(this, 1f, 200L) {
                interceptViewTouch = false
            }
            tag = null
        }
    }
}
