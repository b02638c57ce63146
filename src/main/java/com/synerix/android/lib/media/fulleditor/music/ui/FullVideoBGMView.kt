package com.synerix.android.lib.media.fulleditor.music.ui

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import app.editor.ratio.MusicInfo
import screen.recorder.video.edit.pro.R

/** Background music chooser (none or a file in the app's music folder) with both volumes; onDone(null) = cancel. */
class FullVideoBGMView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onDone: ((MusicInfo?) -> Unit)? = null
    private var chosen: Uri? = null
    private val items = ArrayList<Pair<TextView, Uri?>>()
    private val videoVolume = SeekBar(context).apply { max = 100 }
    private val musicVolume = SeekBar(context).apply { max = 100 }

    init {
        orientation = VERTICAL
    }

    fun show(current: MusicInfo?) {
        removeAllViews()
        items.clear()
        val files = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC)?.listFiles()?.filter { it.isFile }.orEmpty()
        addItem(context.getString(R.string.bgm_none), null)
        files.sortedBy { it.name }.forEach { addItem(it.name, Uri.fromFile(it)) }
        select(current?.musicUri)
        addView(label(R.string.bgm_video_volume))
        addView(videoVolume.apply { progress = ((current?.videoVolume ?: 1f) * 100).toInt() })
        addView(label(R.string.bgm_music_volume))
        addView(musicVolume.apply { progress = ((current?.musicVolume ?: 1f) * 100).toInt() })
        val buttons = LinearLayout(context)
        buttons.addView(label(android.R.string.cancel).apply { id = R.id.bgm_cancel; setOnClickListener { onDone?.invoke(null) } })
        buttons.addView(label(android.R.string.ok).apply {
            id = R.id.bgm_ok
            setOnClickListener { onDone?.invoke(MusicInfo(chosen, musicVolume.progress / 100f, videoVolume.progress / 100f)) }
        })
        addView(buttons)
    }

    private fun addItem(name: String, uri: Uri?) {
        val item = label(0).apply { text = name; setOnClickListener { select(uri) } }
        items.add(item to uri)
        addView(item)
    }

    private fun select(uri: Uri?) {
        chosen = uri
        items.forEach { (view, u) -> view.isSelected = u == uri }
    }

    private fun label(res: Int) = TextView(context).apply {
        if (res != 0) setText(res)
        val pad = (8 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setTextColor(resources.getColorStateList(R.color.editor_item_text, null))
    }
}
