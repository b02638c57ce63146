/*
 * At bind time, this preference removes the click listener and background that the base binding
 * gave the row. It then attaches a SwitchClickListener, holding this preference, to the
 * switchWidget view, so toggling happens only through that listener.
 */
package com.synerix.android.mix.recorderpro.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat
import screen.recorder.video.edit.pro.R

/**
 * Switch preference whose row has no click handling or background; only the switch reacts.
 */
class SwitchPreferenceCompatHolder : SwitchPreferenceCompat {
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
        // Clears the listener the superclass binding put on the row, so a row tap does not toggle
        // the value.
        rootView.setOnClickListener(null)
        rootView.background = null
        val switch = holder.findViewById(R.id.switchWidget)
        switch.setOnClickListener(SwitchClickListener(switch, this))
    }


    /**
     * Empty override, so the superclass's detach handling is skipped whenever this preference is
     * detached.
     */
    override fun onDetached() {


    }

}
