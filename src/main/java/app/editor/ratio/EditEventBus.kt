package app.editor.ratio

import androidx.lifecycle.MutableLiveData
import app.subtitle.style.widget.sticker.Sticker

/** Editor-wide events: a sticker whose content changed and must be laid out again. */
object EditEventBus {
    val stickerUpdated = MutableLiveData<Sticker>()
}
