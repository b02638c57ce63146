package app.shared.core.recorder.ui.main.dialog

import android.content.DialogInterface
import android.widget.TextView
import app.shared.core.recorder.ui.main.settings.AudioSettings

/** Stores the picked audio source, shows its name in the row and closes the picker. */
class AudioSourceSelectListener(
    private val label: TextView,
    private val items: Array<String>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which in items.indices) {
            AudioSettings.setAudioSourceIndex(which)
            label.text = items[which]
        }
        dialog.dismiss()
    }
}
