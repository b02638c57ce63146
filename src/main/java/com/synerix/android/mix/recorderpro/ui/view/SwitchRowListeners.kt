package com.synerix.android.mix.recorderpro.ui.view

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.preference.SwitchPreferenceCompat

/**
 * Applies the state the tapped switch shows to its preference, if the change listener accepts it;
 * otherwise the switch goes back to the stored value.
 */
internal fun applySwitch(switch: View, pref: SwitchPreferenceCompat) {
    val checked = (switch as? Checkable)?.isChecked ?: !pref.isChecked
    if (checked != pref.isChecked && pref.callChangeListener(checked)) {
        pref.isChecked = checked
    }
    (switch as? Checkable)?.isChecked = pref.isChecked
}

/** A switch row: only the switch changes the value. */
class SwitchClickListener(
    private val switch: View,
    private val pref: SwitchPreferenceCompatHolder
) : View.OnClickListener {
    override fun onClick(v: View?) = applySwitch(switch, pref)
}

/** The record-audio switch below Android 10, where there is no source to pick. */
class LegacyAudioClickListener(
    private val switch: View,
    private val pref: AudioPreferenceCompatHolder
) : View.OnClickListener {
    override fun onClick(v: View?) = applySwitch(switch, pref)
}

/** The record-audio switch on Android 10+: toggles audio, then refreshes the row. */
class AudioSwitchClickListener(
    private val switch: View,
    private val updateSummary: AudioSummaryUpdater,
    private val pref: AudioPreferenceCompatHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        applySwitch(switch, pref)
        updateSummary()
    }
}

/**
 * Shows the audio source only while audio is on; the row's widget frame follows the enabled state.
 */
class AudioSummaryUpdater(
    private val widgetFrame: View?,
    private val summary: TextView?,
    private val selectedValue: TextView?,
    private val summaryLayout: View?,
    private val pref: AudioPreferenceCompatHolder
) : () -> Unit {
    override fun invoke() {
        val on = pref.isChecked
        (summaryLayout ?: summary)?.isVisible = on
        selectedValue?.isVisible = on
        widgetFrame?.isEnabled = pref.isEnabled
    }
}
