package com.norlenor.carservice.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between the rows of a list; with top, the first row gets the same space above it.
 */
class SpaceItemDecoration(private val space: Int, private val top: Boolean = true) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
        if (top && parent.getChildAdapterPosition(view) == 0) outRect.top = space
    }
}
