/*
 * Paints a translucent dark layer over the whole view, leaves a rounded-rect window clear, and
 * strokes four L-shaped brackets at that window's corners that fade in and out. onSizeChanged
 * computes the window into cutoutRect, which both onDraw and drawCorners read. While the view is
 * attached, the pulse animator writes cornerAlpha and calls invalidate, so each redraw applies the
 * new bracket opacity.
 */
package com.solritix.vindecodeandscan.mlkit

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/**
 * Full-screen overlay that dims everything except a rounded-rect scanning area,
 * and draws animated corner brackets around that area.
 */
class ViewfinderOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val scrimPaint = Paint().apply {
        color = Color.parseColor("#99000000") // 60% black
        style = Paint.Style.FILL
    }

    /**
     * CLEAR erases whatever it covers to transparent, so this paint only works when drawn into the
     * offscreen layer that onDraw saves.
     */
    private val clearPaint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        isAntiAlias = true
    }

    private val cornerPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 6f
        isAntiAlias = true
        strokeCap = Paint.Cap.ROUND
        // The 8 px corner effect rounds each bracket's right-angle joint, and the round caps
        // soften the two free ends.
        pathEffect = CornerPathEffect(8f)
    }

    private val cutoutRect = RectF()
    /**
     * One path is reset and reused for all four brackets on every frame, so drawing allocates
     * nothing.
     */
    private val cornerPath = Path()

    /** Cutout width as a fraction of view width, height as a fraction of cutout width, center Y as a fraction of view height */
    private val widthRatio = 0.82f
    /**
     * The height ratio applies to the cutout width, not the view height, so the cutout keeps its
     * shape as the view's aspect ratio changes.
     */
    private val heightRatio = 0.28f
    private val centerYRatio = 0.42f

    /** Corner bracket length in px */
    private val cornerLength = 40f

    /**
     * Starts fully opaque. The animator is the only writer, and onDraw copies the value into
     * cornerPaint.
     */
    private var cornerAlpha = 255
    /**
     * Runs from 255 to 140 over 1200 ms, then reverses, without end. Each step triggers a redraw.
     */
    private val pulseAnimator: ValueAnimator = ValueAnimator.ofInt(255, 140).apply {
        duration = 1200
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            cornerAlpha = it.animatedValue as Int
            invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pulseAnimator.start()
    }

    /**
     * Cancelling on detach stops the endless animation from invalidating a view that is no longer
     * shown.
     */
    override fun onDetachedFromWindow() {
        pulseAnimator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Example: with w=1080 and h=1920, the width is 885.6 and the height is 247.97. The center
        // is (540, 806.4), so the rect spans 97.2..982.8 horizontally and about 682.4..930.4
        // vertically.
        val rectWidth = w * widthRatio
        val rectHeight = rectWidth * heightRatio
        val centerX = w / 2f
        val centerY = h * centerYRatio

        cutoutRect.set(
            centerX - rectWidth / 2,
            centerY - rectHeight / 2,
            centerX + rectWidth / 2,
            centerY + rectHeight / 2
        )
    }

    override fun onDraw(canvas: Canvas) {
        // Create a layer so PorterDuff CLEAR works correctly
        val sc = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)

        // Draw the scrim
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), scrimPaint)

        // Clear a rounded rect in the center
        canvas.drawRoundRect(cutoutRect, 12f, 12f, clearPaint)

        // Composites the layer, with its hole, onto the canvas. The brackets are drawn after this
        // so that CLEAR cannot touch them.
        canvas.restoreToCount(sc)

        // Draw animated corner brackets
        cornerPaint.alpha = cornerAlpha
        drawCorners(canvas)
    }

    /**
     * Each bracket runs from one arm's tip, through the cutout corner, to the other arm's tip,
     * with both arms cornerLength (40 px) long. If the cutout is shorter than 80 px, the vertical
     * arms of the top and bottom brackets overlap.
     */
    private fun drawCorners(canvas: Canvas) {
        val l = cutoutRect.left
        val t = cutoutRect.top
        val r = cutoutRect.right
        val b = cutoutRect.bottom
        val len = cornerLength

        // Top-left corner
        cornerPath.reset()
        cornerPath.moveTo(l, t + len)
        cornerPath.lineTo(l, t)
        cornerPath.lineTo(l + len, t)
        canvas.drawPath(cornerPath, cornerPaint)

        // Top-right corner
        cornerPath.reset()
        cornerPath.moveTo(r - len, t)
        cornerPath.lineTo(r, t)
        cornerPath.lineTo(r, t + len)
        canvas.drawPath(cornerPath, cornerPaint)

        // Bottom-left corner
        cornerPath.reset()
        cornerPath.moveTo(l, b - len)
        cornerPath.lineTo(l, b)
        cornerPath.lineTo(l + len, b)
        canvas.drawPath(cornerPath, cornerPaint)

        // Bottom-right corner
        cornerPath.reset()
        cornerPath.moveTo(r - len, b)
        cornerPath.lineTo(r, b)
        cornerPath.lineTo(r, b - len)
        canvas.drawPath(cornerPath, cornerPaint)
    }
}
