package core.app.recorder.lib.screen.ui.glance

import android.net.Uri
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

/** The result screen's model: [videoUri] holds the saved video's uri. */
class GlanceViewModel : ViewModel() {
    val videoUri = ObservableField<Uri>()
}
