package com.capture.android.lib.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import app.core.util.StringHelper

/**
 * The permissions that give the home lists access to the recorded media, and the editor's music
 * list to other apps' tracks: the media permissions from Android 13, read access from Android 10,
 * write access before.
 */
fun storagePermissions(): Array<String> = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ->
        arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO)
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    else -> arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
}

fun Context.hasStoragePermission(): Boolean = storagePermissions().all {
    ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
}

fun Context.hasNotificationPermission(): Boolean = StringHelper.hasNotificationPermission(this)

/** [request] true also sends the user to the system screen that grants it. */
fun Context.hasOverlayPermission(request: Boolean): Boolean =
    StringHelper.hasFloatingWindowPermission(this, request)
