/*
 * A switch preference for recording audio whose row is bound differently by platform level. On
 * Android 10 (API 29) and above it relabels the title and summary, shows the stored audio source
 * name from the audio_source array, and opens a source picker when the row is tapped. It also
 * builds an AudioSummaryUpdater, runs it once at bind time and hands it to the switch's click
 * listener. Below that level only the switch reacts, through LegacyAudioClickListener, and the row
 * loses its background.
 */
package com.synerix.android.mix.recorderpro.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat
import app.shared.core.recorder.ui.main.settings.AudioSettings
import screen.recorder.video.edit.pro.R

class AudioPreferenceCompatHolder : SwitchPreferenceCompat {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )


    @SuppressLint("RestrictedApi")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val rootView = holder.itemView
        // Drops the row click handling set during the superclass binding, so tapping the row no
        // longer toggles the switch. On API 29+ the row gets a new listener only when a
        // selectedAudioSource view exists; otherwise the row stays inert.
        rootView.setOnClickListener(null)
        val switch = holder.findViewById(R.id.switchWidget)
        // Android 10 and above: the row also lets the user pick the audio source
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            (holder.findViewById(android.R.id.title) as? TextView)?.let {
                it.text = it.resources.getText(R.string.vidma_record_audio_title)

            }
            val summaryView = holder.findViewById(android.R.id.summary) as? TextView
            summaryView?.let {
                it.text = it.resources.getText(R.string.vidma_audio_source)
            }
            val selectValueView = holder.findViewById(R.id.selectedAudioSource) as? TextView
            val summaryLayout = holder.findViewById(R.id.summaryLayout)
            if (selectValueView != null) {
                val selectIndex = AudioSettings.audioSourceIndex()
                val items = selectValueView.context.resources.getStringArray(R.array.audio_source)
                selectValueView.text =
                    if (selectIndex >= items.size) items[0] else items[selectIndex]
                // The picker receives the same items array and the text view, so the label shown
                // here and the dialog choices come from one source.
                rootView.setOnClickListener(
                    AudioSourceDialogListener(
                        selectValueView,
                        items,
                        rootView,
                        this
                    )
                )
            }
            val widgetFrame = holder.findViewById(android.R.id.widget_frame)

            val updateSummary =
                AudioSummaryUpdater(
                    widgetFrame,
                    summaryView,
                    selectValueView,
                    summaryLayout,
                    this
                )
            // Run once now so the summary matches the current state before any click, even when
            // some of the views are null from the nullable casts above.
            updateSummary.invoke()
            // The switch listener receives this same updater instance rather than a new one.
            switch.setOnClickListener(AudioSwitchClickListener(switch, updateSummary, this))
        } else {
            switch.setOnClickListener(LegacyAudioClickListener(switch, this))
            // Below API 29 both the row's click listener and its background are removed, leaving
            // the switch as the only interactive part.
            rootView.background = null
            (holder.findViewById(android.R.id.title) as? TextView)?.let {
                it.text = it.resources.getText(R.string.record_audio)

            }
            (holder.findViewById(android.R.id.summary) as? TextView)?.let {
                it.text = it.resources.getText(R.string.vidma_record_audio_desc)
            }
        }

    }

    /**
     * Overridden with an empty body, so nothing from the superclass's onDetached runs when this
     * preference is detached.
     */
    override fun onDetached() {

    }
}
