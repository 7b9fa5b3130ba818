package com.fenlera.com.saintebible_bds.Adapter

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * GridLayoutManager that automatically calculates the span count based on column
 * width.
 */
class AutoFitGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    // Initial column width. This can change.
    private var columnWidth = 0
    /**
     * Starts true, but the `columnWidth > 0` check blocks recalculation until a positive width is
     * set.
     */
    private var columnWidthChanged = true

    init {
        // With 0 this call changes nothing, because of the guard below.
        setColumnWidth(columnWidth)
    }

    // Sets the column width.
    private fun setColumnWidth(newColumnWidth: Int) {
        // Non-positive or unchanged widths are ignored, so the span count is only recomputed on a
        // real change.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth
            columnWidthChanged = true
        }
    }

    // When the layout is invalidated and then relayed out, this is where we
    // do our post layout logic.
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        // If our column width has changed then we need to update our
        // grid to reflect the new column width.
        if (columnWidthChanged && columnWidth > 0) {
            var totalSpace: Int
            totalSpace = if (orientation == RecyclerView.VERTICAL) {
                // Subtract horizontal padding width, if orientation is vertical.
                width - paddingRight - paddingLeft
            } else {
                // Subtract vertical padding height, if orientation is horizontal.
                height - paddingBottom - paddingTop
            }
            // Example: width 1080, no padding, column 300 gives 3 spans. Column 700 gives 1, which
            // is raised to 2.
            val spanCount = (totalSpace / columnWidth).coerceAtLeast(2) // We want at least 2 columns.
            setSpanCount(spanCount)
            // Later layouts keep this span count until the width changes.
            columnWidthChanged = false
        }
        super.onLayoutChildren(recycler, state)
    }
}
