/*
 * An item decoration that, after the cells are drawn, strokes a 1-pixel line along each visible
 * child's bottom edge and right edge, using the child's bounds in the RecyclerView's coordinates.
 */
package com.lt.logicalreasoning.translate

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lt.logicalreasoning.R

/**
 * Draws a thin line under and to the right of every cell of a grid.
 */
class GridDividerDecoration(context: Context?) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply {
        // With no context the color is 0, which is fully transparent as an Android ARGB int, so
        // the lines draw but don't show.
        color = if (context != null) ContextCompat.getColor(context, R.color.dark_grey) else 0
        strokeWidth = 1f
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val left = child.left.toFloat()
            val right = child.right.toFloat()
            val top = child.top.toFloat()
            val bottom = child.bottom.toFloat()
            canvas.drawLine(left, bottom, right, bottom, paint)
            canvas.drawLine(right, top, right, bottom, paint)
        }
    }
}
