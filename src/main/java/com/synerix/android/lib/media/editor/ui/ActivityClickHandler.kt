package com.synerix.android.lib.media.editor.ui

import android.content.Intent
import android.view.View
import app.recorder.lib.media.editor.MediaCenter

/**
 * Clicks of the editor's music panel, by index: 0 closes it and drops the changes, 1 opens the
 * music list for a result, 2 keeps the music and both volumes.
 */
class ActivityClickHandler(private val index: Int, private val activity: MediaEditActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val editor = MediaCenter.getEditor()
        when (index) {
            0 -> {
                // Back to what was kept before the panel opened.
                val kept = editor.getMediaState().value
                MediaCenter.bgmPlayer.setSource(activity, kept?.bgmUri)
                MediaCenter.bgmPlayer.setVolume(kept?.bgmVolume ?: 0f)
                activity.mBinding.recorderVideoView.videoVolume = kept?.originalVolume ?: 1.0f
                closePanel()
            }
            1 -> activity.startActivityForResult(
                Intent(activity, MediaBGMListActivity::class.java), REQUEST_MUSIC
            )
            2 -> {
                val bgmView = activity.bgmView ?: return
                editor.setMusic(
                    bgmView.bgmName, bgmView.bgmUri,
                    bgmView.mBinding.originalVolumeSeek.progress / 100f,
                    bgmView.mBinding.bgmVolumeSeek.progress / 100f
                )
                activity.mBinding.recorderVideoView.videoVolume =
                    bgmView.mBinding.originalVolumeSeek.progress / 100f
                closePanel()
            }
            else -> throw IllegalArgumentException("no music action $index")
        }
    }

    private fun closePanel() {
        activity.mBinding.recorderVideoView.setOnVideoListener(null)
        activity.bgmView = null
        activity.initEntranceView()
    }

    companion object {
        const val REQUEST_MUSIC = 0x4b
    }
}
