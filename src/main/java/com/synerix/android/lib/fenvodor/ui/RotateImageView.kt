/*
 * Passes the view's own animation start and end callbacks on to one optional listener, after the
 * superclass has handled them.
 */
package com.synerix.android.lib.fenvodor.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/** An image view that reports the start and end of its view animation. */
class RotateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    interface OnAnimationListener {
        fun onAnimationStart()
        fun onAnimationEnd()
    }

    /**
     * Each setOnAnimationListener call replaces the listener; null stops the forwarding.
     */
    private var listener: OnAnimationListener? = null

    fun setOnAnimationListener(l: OnAnimationListener?) {
        listener = l
    }

    override fun onAnimationStart() {
        super.onAnimationStart()
        listener?.onAnimationStart()
    }

    override fun onAnimationEnd() {
        super.onAnimationEnd()
        listener?.onAnimationEnd()
    }
}
