package app.main.core.studio.app.ui.debug

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import app.ui.dialog.prefs.Prefs

/** Stores the recorder engine picked in the debug spinner; says so when the choice changed. */
class RecorderEngineSelectedListener(private val activity: Activity) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The spinner also reports its first selection on layout: that one is the stored value.
        if (Prefs.getInt(DebugViewModel.ENGINE_KEY, 0) == position) return
        Prefs.putInt(DebugViewModel.ENGINE_KEY, position)
        Toast.makeText(activity, "Recorder engine: ${parent.getItemAtPosition(position)}", Toast.LENGTH_SHORT).show()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
