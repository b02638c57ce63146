package app.subtitle.style.model

import android.graphics.Typeface
import android.util.Log
import androidx.core.provider.FontsContractCompat
import androidx.lifecycle.ViewModel

/** The subtitles saved in this edit and the typefaces the style panel offers. */
class SubtitleStyleViewModel : ViewModel() {
    val typefaces: MutableList<Typeface> = ArrayList()
    val savedModels: MutableList<SubtitleModel> = ArrayList()

    companion object {
        /** Downloadable-fonts queries for the typeface grid. */
        val fontNames = listOf("DejaVu Sans", "DejaVu Serif", "DejaVu Sans Mono", "name=DejaVu Sans&weight=700")
    }
}

/** Puts each typeface the fonts provider hands back into the grid's list. */
class FontListener(private val model: SubtitleStyleViewModel) : FontsContractCompat.FontRequestCallback() {
    override fun onTypefaceRetrieved(typeface: Typeface) {
        model.typefaces.add(typeface)
    }

    override fun onTypefaceRequestFailed(reason: Int) {
        Log.w("FontListener", "font request failed: $reason")
    }
}
