/*
 * Builds a debug screen that binds a DebugViewModel to its layout and wires recorder-related
 * toggles. Each of the three switches reads its starting state from a Prefs boolean key that
 * defaults to false. Each one also gets a SwitchCheckedListener whose first argument, 0, 1 or 2,
 * tells the switches apart. The engine spinner gets a RecorderEngineSelectedListener.
 */
package com.synerix.android.mix.recorderpro.ui.debug

import android.os.Bundle
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import app.ui.dialog.prefs.Prefs
import app.main.core.studio.app.databinding.DebugTestActivityBinding
import app.settings.base.BaseActivity
import app.main.core.studio.app.ui.debug.DebugViewModel
import app.main.core.studio.app.ui.debug.RecorderEngineSelectedListener
import screen.recorder.video.edit.pro.R

class DebugTestActivity : BaseActivity() {

   private val debugConfig by lazy { DebugViewModel() }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val binding : DebugTestActivityBinding = DataBindingUtil.setContentView(this, R.layout.debug_test_activity)
        // Without a lifecycle owner, data binding does not update views from LiveData values.
        binding.setLifecycleOwner(this)
        binding.setViewModel(debugConfig)
        initToolbar()
        setToolbarTitle("Debug Test")

        // Each switch's checked state is restored before its listener is attached, so restoring
        // the saved value does not trigger the listener.
        findViewById<SwitchCompat>(R.id.recorder_engine_switch).isChecked = Prefs.getBoolean("recorder_engine_switch_key", false)
        findViewById<SwitchCompat>(R.id.recorder_engine_switch).setOnCheckedChangeListener(SwitchCheckedListener(0, this))
        findViewById<AppCompatSpinner>(R.id.recorder_engine_sp).onItemSelectedListener = RecorderEngineSelectedListener(this)
        findViewById<SwitchCompat>(R.id.lite_full_switch).isChecked = Prefs.getBoolean("application_switch_key", false)
        findViewById<SwitchCompat>(R.id.lite_full_switch).setOnCheckedChangeListener(SwitchCheckedListener(1, this))
        findViewById<SwitchCompat>(R.id.full_edit_text_switch).isChecked = Prefs.getBoolean("full_edit_text_switch_key", false)
        findViewById<SwitchCompat>(R.id.full_edit_text_switch).setOnCheckedChangeListener(SwitchCheckedListener(2, this))
    }



}
