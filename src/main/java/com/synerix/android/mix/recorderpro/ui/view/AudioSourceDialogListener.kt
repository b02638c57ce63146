/*
 * Handles a tap on the row by opening a single-choice dialog of audio sources. The dialog
 * preselects the index stored in AudioSettings, and the choice goes to AudioSourceSelectListener
 * along with the text view and items.
 */
package com.synerix.android.mix.recorderpro.ui.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.shared.core.recorder.ui.main.dialog.AudioSourceSelectListener
import app.shared.core.recorder.ui.main.settings.AudioSettings
import screen.recorder.video.edit.pro.R

class AudioSourceDialogListener(
    val textView: TextView,
    val items: Array<String>,
    val itemView: View,
    val holder: AudioPreferenceCompatHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The index is read at click time, so a choice made since the last bind is the one
        // preselected.
        val selectIndex = AudioSettings.audioSourceIndex()
        val builder = AlertDialog.Builder(holder.context)
        builder.setTitle(R.string.vidma_audio_source)
        val listener = AudioSourceSelectListener(textView, items)
        builder.setSingleChoiceItems(items, selectIndex, listener)
        builder.show()
    }
}
