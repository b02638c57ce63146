package app.editor.ratio

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.subtitle.style.model.SubtitleModel
import app.subtitle.style.widget.sticker.Sticker

/** The text stickers on the preview and the subtitle each one shows (both ways). */
class StickerViewModel : ViewModel() {
    val tag = "StickerViewModel"

    val stickersBySubtitle: MutableMap<SubtitleModel, Sticker> = LinkedHashMap()
    val subtitlesBySticker: MutableMap<Sticker, SubtitleModel> = LinkedHashMap()

    /** Stickers to put (back) on the sticker view. */
    val newSticker = MutableLiveData<Sticker>()
    private var canvasSize: Pair<Int, Int>? = null

    fun bind(sticker: Sticker, subtitle: SubtitleModel) {
        stickersBySubtitle[subtitle] = sticker
        subtitlesBySticker[sticker] = subtitle
    }

    fun unbind(sticker: Sticker) {
        subtitlesBySticker.remove(sticker)?.let { stickersBySubtitle.remove(it) }
    }

    fun findSticker(subtitle: SubtitleModel): Sticker? = stickersBySubtitle[subtitle]

    fun findSubtitle(sticker: Sticker): SubtitleModel? = subtitlesBySticker[sticker]

    fun allStickers(): List<Sticker> = subtitlesBySticker.keys.toList()

    /** The video is open; after the screen was made again, the kept stickers go back on the view. */
    fun onStickerCanvasInitReady(size: Pair<Int, Int>) {
        val again = canvasSize != null
        canvasSize = size
        if (again) allStickers().forEach { newSticker.value = it }
    }
}
