// Stand-in for com.kproduce.roundcorners.RoundTextView (not on any registry here): a plain TextView.
package com.kproduce.roundcorners

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs)
