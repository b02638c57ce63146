/*
 * A list preference that, after the standard bind, writes its current entry (the label matching
 * the stored value) into a chooseValue text view when the row layout has one.
 */
package com.synerix.android.mix.recorderpro.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.ListPreference
import androidx.preference.PreferenceViewHolder
import screen.recorder.video.edit.pro.R

class VisibleListPreference : ListPreference {

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attributeSet: AttributeSet
    ) : super(
        context,
        attributeSet
    )

    constructor(
        context: Context, attrs: AttributeSet, defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)


    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        holder.itemView?.also {
            // The safe call skips layouts without a chooseValue view. When no entry matches the
            // stored value, entry is null and the text view shows nothing.
            it.findViewById<TextView>(R.id.chooseValue)?.also {textView->
                textView.text = entry
            }
        }
    }
}
