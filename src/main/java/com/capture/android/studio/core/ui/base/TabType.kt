package com.capture.android.studio.core.ui.base

import androidx.annotation.StringRes
import screen.recorder.video.edit.pro.R

/** The home pages, in pager order. */
enum class TabType(@StringRes val titleRes: Int) {
    VIDEO(R.string.home_tab_video),
    PICTURE(R.string.home_tab_picture)
}
