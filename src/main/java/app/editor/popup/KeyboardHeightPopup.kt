/*
 * Measures the soft keyboard's height with an invisible popup. The popup is zero pixels wide and
 * full height, and it asks for input method interaction in resize mode, so its window shrinks when
 * the keyboard opens. After every global layout of the popup's view, the gap between the display
 * height and the bottom of the visible frame is taken as the keyboard height. That height is
 * stored for the current orientation and passed to the listener.
 */
package app.editor.popup

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import screen.recorder.video.edit.pro.R

class KeyboardHeightPopup(val activity: Activity) : PopupWindow(activity) {
    val popupView: View = (activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
        .inflate(R.layout.popupwindow, null, false)

    val parentView: View = activity.findViewById(android.R.id.content)

    var portraitKeyboardHeight: Int = 0
    var landscapeKeyboardHeight: Int = 0

    var listener: KeyboardHeightListener? = null

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT

        popupView.viewTreeObserver.addOnGlobalLayoutListener {
            val screenSize = Point()
            activity.windowManager.defaultDisplay.getSize(screenSize)

            val rect = Rect()
            popupView.getWindowVisibleDisplayFrame(rect)

            val orientation = activity.resources.configuration.orientation
            // For a display 2000 pixels tall whose visible frame ends at 1200, the keyboard is 800
            // pixels; a frame that reaches the bottom gives 0.
            val keyboardHeight = screenSize.y - (rect.bottom)

            when {
                // Zero reports the keyboard as closed without overwriting the last height stored
                // for either orientation.
                keyboardHeight == 0 -> {
                    dispatchKeyboardHeight(0, orientation)
                }
                orientation == Configuration.ORIENTATION_PORTRAIT -> {
                    portraitKeyboardHeight = keyboardHeight
                    dispatchKeyboardHeight(keyboardHeight, orientation)
                }
                else -> {
                    landscapeKeyboardHeight = keyboardHeight
                    dispatchKeyboardHeight(keyboardHeight, orientation)
                }
            }
        }
    }

    /**
     * Does nothing while no listener is set, so heights measured before one is attached are not
     * replayed.
     */
    fun dispatchKeyboardHeight(keyboardHeight: Int, orientation: Int) {
        listener?.onKeyboardHeightChanged(keyboardHeight, orientation)
    }
}
