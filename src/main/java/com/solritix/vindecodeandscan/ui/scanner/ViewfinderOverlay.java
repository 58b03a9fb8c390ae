/*
 * Dims the whole view, leaves a clear rounded-rectangle window, and draws four L-shaped white
 * braces at the window's corners whose opacity pulses. onSizeChanged derives the window rectangle
 * from the view size. The animator, running between attach and detach, writes cornerAlpha and
 * invalidates on each frame. onDraw reads the rectangle and the alpha to paint the scrim, the
 * cutout and the braces.
 */
package com.solritix.vindecodeandscan.ui.scanner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Semi-transparent scrim with a clear rounded-rect viewfinder cutout and pulsing corner braces.
 */
public final class ViewfinderOverlay extends View {

    /**
     * The three paints are configured once in the constructor and reused by every onDraw call
     * rather than built per frame: scrimPaint fills, clearPaint erases, cornerPaint strokes the
     * braces.
     */
    public final Paint scrimPaint   = new Paint();
    public final Paint clearPaint   = new Paint();
    public final Paint cornerPaint  = new Paint();

    /**
     * viewfinderRect is empty until the first onSizeChanged; cornerPath is reset before each of
     * the four braces is traced into it.
     */
    public final RectF viewfinderRect = new RectF();
    public final Path  cornerPath     = new Path();

    /**
     * Length in pixels of each brace arm. The window height is 0.2296 of the view width, so below
     * about 348 px of width the vertical arms (2 × 40 = 80) meet or overlap.
     */
    public final float cornerLength = 40f;
    /**
     * Starts fully opaque; afterwards only the animator listener changes it, and onDraw reads it.
     */
    public int   cornerAlpha        = 255;

    public final ValueAnimator pulseAnimator;

    public ViewfinderOverlay(@NonNull Context context) { this(context, null); }
    public ViewfinderOverlay(@NonNull Context context, @Nullable AttributeSet attrs) { this(context, attrs, 0); }
    public ViewfinderOverlay(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        scrimPaint.setColor(Color.parseColor("#99000000")); // 60% black
        scrimPaint.setStyle(Paint.Style.FILL);

        // CLEAR sets the pixels it covers to transparent, which is why onDraw draws it into its
        // own saved layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);

        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(6f);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStrokeCap(Paint.Cap.ROUND);
        // Rounds the right-angle joint where each brace's two arms meet, using an 8 px radius.
        cornerPaint.setPathEffect(new CornerPathEffect(8f));

        // Pulse the alpha of the corner braces
        pulseAnimator = ValueAnimator.ofInt(255, 140);
        // One sweep from 255 down to 140 takes 1200 ms and REVERSE plays it back up, so a
        // bright-dim-bright cycle lasts 2400 ms and repeats until cancel().
        pulseAnimator.setDuration(1200);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.addUpdateListener(animation -> {
            // The cast holds because ofInt produces Integer values; invalidate() schedules the
            // redraw that shows the new alpha.
            cornerAlpha = (int) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example for a 1080×1920 view: rectW = 885.6, rectH ≈ 248, cx = 540, cy = 806.4, so the
        // window spans about 97–983 horizontally and 682–930 vertically, a little above centre.
        float rectW = w * 0.82f;
        float rectH = rectW * 0.28f;      // wide, short strip
        float cx = w / 2f;
        float cy = h * 0.42f;
        viewfinderRect.set(cx - rectW / 2, cy - rectH / 2, cx + rectW / 2, cy + rectH / 2);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        pulseAnimator.start();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Cancelling before super stops further update callbacks, so no invalidate() is issued for
        // a detached view.
        pulseAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        // Dim background
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), scrimPaint);
        // The cutout has 12 px corner radii, while the braces below follow the rectangle's sharp
        // edges.
        canvas.drawRoundRect(viewfinderRect, 12f, 12f, clearPaint);
        canvas.restoreToCount(saveCount);

        // Pulsing corner braces
        cornerPaint.setAlpha(cornerAlpha);

        float l = viewfinderRect.left;
        float t = viewfinderRect.top;
        float r = viewfinderRect.right;
        float b = viewfinderRect.bottom;

        // Top-left
        cornerPath.reset();
        // Each brace starts cornerLength along one edge, runs to the corner, then runs
        // cornerLength along the other edge. The 6 px stroke is centred on the edge, so half of it
        // lies inside the cutout.
        cornerPath.moveTo(l, t + cornerLength); cornerPath.lineTo(l, t); cornerPath.lineTo(l + cornerLength, t);
        canvas.drawPath(cornerPath, cornerPaint);
        // Top-right
        cornerPath.reset();
        cornerPath.moveTo(r - cornerLength, t); cornerPath.lineTo(r, t); cornerPath.lineTo(r, t + cornerLength);
        canvas.drawPath(cornerPath, cornerPaint);
        // Bottom-left
        cornerPath.reset();
        cornerPath.moveTo(l, b - cornerLength); cornerPath.lineTo(l, b); cornerPath.lineTo(l + cornerLength, b);
        canvas.drawPath(cornerPath, cornerPaint);
        // Bottom-right
        cornerPath.reset();
        cornerPath.moveTo(r - cornerLength, b); cornerPath.lineTo(r, b); cornerPath.lineTo(r, b - cornerLength);
        canvas.drawPath(cornerPath, cornerPaint);
    }
}
