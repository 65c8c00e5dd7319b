package com.norlenor.carservice.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text block: shows three lines, a tap shows the whole text and a second tap folds it again.
 */
class ExpandLayout(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        maxLines = 3
        setOnClickListener { maxLines = if (maxLines == 3) Int.MAX_VALUE else 3 }
    }

    fun setContent(content: String?) {
        text = content
    }
}
