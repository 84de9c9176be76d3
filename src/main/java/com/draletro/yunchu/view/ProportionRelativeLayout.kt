package com.draletro.yunchu.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * A RelativeLayout row of the pay screen.
 */
class ProportionRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs)
