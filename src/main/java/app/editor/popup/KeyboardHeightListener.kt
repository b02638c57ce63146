package app.editor.popup

/** Told the soft keyboard's height in pixels (0 when hidden) and the screen orientation. */
interface KeyboardHeightListener {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
