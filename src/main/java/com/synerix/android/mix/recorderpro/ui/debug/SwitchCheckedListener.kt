package com.synerix.android.mix.recorderpro.ui.debug

import android.app.Activity
import android.widget.CompoundButton
import android.widget.Toast
import app.ui.dialog.prefs.Prefs

/**
 * Stores one debug switch: index 0 the recorder engine switch, 1 the lite/full application
 * switch, 2 the full edit text switch (the keys DebugTestActivity reads back).
 */
class SwitchCheckedListener(private val index: Int, private val activity: Activity) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        Prefs.putBoolean(KEYS[index], isChecked)
        Toast.makeText(activity, "${button.text}: ${if (isChecked) "on" else "off"}", Toast.LENGTH_SHORT).show()
    }

    companion object {
        val KEYS = arrayOf("recorder_engine_switch_key", "application_switch_key", "full_edit_text_switch_key")
    }
}
