/*
 * Draws a red line across the vertical middle of the view, running from 10% to 90% of its width.
 */
package com.solralio.payment_sdk.scanner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The aiming line across the middle of the scan area.
 */
class Aimer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint().apply {
        color = Color.RED
        // Multiplying by the display density turns 3 dp into pixels, for example 6 px at density
        // 2.
        strokeWidth = 3f * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val y = height / 2f
        canvas.drawLine(width * 0.1f, y, width * 0.9f, y, paint)
    }
}
