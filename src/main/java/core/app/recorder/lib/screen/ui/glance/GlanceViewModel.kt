package core.app.recorder.lib.screen.ui.glance

import android.net.Uri
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

/** The result screen's model: [musicList] holds the saved video's uri. */
class GlanceViewModel : ViewModel() {
    val musicList = ObservableField<Uri>()
}
