package com.synerix.android.lib.media.editor.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The editor's loading spinner. */
class VidmaLoadingView(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {
    init {
        isIndeterminate = true
    }
}
