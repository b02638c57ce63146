package com.capture.android.studio.core.permission

import androidx.annotation.StringRes
import screen.recorder.video.edit.pro.R

/** The explanation shown when a permission is denied for good. */
enum class PermissionTips(@StringRes val messageRes: Int) {
    CAMERA(R.string.home_camera_denied)
}
