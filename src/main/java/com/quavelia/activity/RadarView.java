/*
 * Draws a radar: four concentric rings and a sweep line that turns clockwise 0.5 degrees on each
 * onDraw, leaving a fading trail. Each draw advances rotation, pushes the new sweep end onto
 * trailPoints and draws the newest 15 points as lines from the centre, each with its own paint
 * from trailPaints.
 */
package com.quavelia.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import app.ui.RadarRefreshRunnable;

public final class RadarView extends View {

    public final int pointCount;

    public float rotation;

    public final int maxRadius;
    public boolean showCircles;

    public Point[] trailPoints;

    public Paint[] trailPaints;

    public Handler handler;

    public Runnable frameRunnable;

    /**
     * Each trail paint copies one green 2-pixel stroke, and its alpha falls by 10 per index: 255
     * at index 0, 115 at 14 and 15 at 24.
     */
    public RadarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        pointCount = 25;
        maxRadius = 100;
        showCircles = true;
        trailPoints = new Point[25];
        trailPaints = new Paint[25];
        handler = new Handler(Looper.getMainLooper());
        frameRunnable = new RadarRefreshRunnable(this);

        Paint initialPaint = new Paint();
        initialPaint.setColor(Color.GREEN);
        initialPaint.setAntiAlias(true);
        initialPaint.setStyle(Paint.Style.STROKE);
        initialPaint.setStrokeWidth(2.0f);
        initialPaint.setAlpha(0);

        for (int i = 0; i < trailPaints.length; i++) {
            trailPaints[i] = new Paint(initialPaint);
            Paint paint = trailPaints[i];
            Intrinsics.checkNotNull(paint);
            paint.setAlpha(255 - i * 10);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // centerX serves as both centre coordinates, so the drawing fills the top-left square of
        // side min(width, height). For 200 by 300 it is 100, giving rings of 99, 74, 49 and 24
        // pixels.
        int centerX = Math.min(
                getWidth(), getHeight()) / 2;
        int radius = centerX - 1;

        Paint selectedPaint = trailPaints[0];
        if (showCircles) {
            float center = (float) centerX;
            float outerRadius = (float) radius;
            Intrinsics.checkNotNull(selectedPaint);
            canvas.drawCircle(center, center, outerRadius, selectedPaint);
            canvas.drawCircle(center, center, outerRadius, selectedPaint);
            canvas.drawCircle(center, center, (float) (radius * 3 / 4), selectedPaint);
            canvas.drawCircle(center, center, (float) (radius >> 1), selectedPaint);
            canvas.drawCircle(center, center, (float) (radius >> 2), selectedPaint);
        }

        // The angle decreases while y is subtracted below, which turns the sweep clockwise on
        // screen. Past -360, for example at -360.5, it restarts at 0.
        rotation -= 0.5f;
        if (rotation < -360.0f) {
            rotation = 0.0f;
        }

        // Newest sweep point goes first, older points shift down the trail
        double toRadians = Math.toRadians(rotation);
        float origin = (float) centerX;
        double sweepLength = (double) centerX;
        // The sweep length is centerX rather than radius, so at angle 0 the end point is
        // (2·centerX, centerX).
        int newX = (int) ((float) (Math.cos(toRadians) * sweepLength) + origin);
        int newY = (int) (origin - (float) (Math.sin(toRadians) * sweepLength));
        Point point = new Point(newX, newY);
        for (int i = pointCount - 1; i > 0; i--) {
            Point[] editPoints = trailPoints;
            editPoints[i] = editPoints[i - 1];
        }
        trailPoints[0] = point;

        // Only indices 0 to 14 are drawn, with alphas 255 down to 115. Entries that are still null
        // in the first frames are skipped.
        for (int i = 0; i < pointCount - 10; i++) {
            Point trailPoint = this.trailPoints[i];
            if (trailPoint != null) {
                float x = trailPoint.x;
                float y = trailPoint.y;
                Paint paint2 = trailPaints[i];
                Intrinsics.checkNotNull(paint2);
                canvas.drawLine(origin, origin, x, y, paint2);
            }
        }
    }

    public final Handler getMHandler() {
        return this.handler;
    }

    public final void setMHandler(Handler handler) {
        // A null handler is rejected here with an exception.
        Intrinsics.checkNotNullParameter(handler, "<set-?>");
        this.handler = handler;
    }

    public final void setShowCircles(boolean val) {
        this.showCircles = val;
    }
}
