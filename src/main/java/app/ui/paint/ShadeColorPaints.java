/*
 * Holds the paints and shared gradient arrays for drawing a shaded color. These are a main paint
 * tinted by setBaseColor, a transparent paint and path for clearing, and dithered fill paints for
 * blur and outline. setBaseColor derives three translucent versions of one color.
 */
package app.ui.paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public class ShadeColorPaints {
    public static final int[] glowColors;
    public static final float[] glowPositions;
    public static final int[] shadowColors = new int[3];
    public static final float[] shadowPositions = {0.0f, 0.5f, 1.0f};
    public final Path clearPath = new Path();
    public Paint clearPaint = new Paint();
    public int highlightAlpha;
    public final Paint mainPaint;
    public final Paint blurPaint;
    public int baseAlpha;
    public int shadowAlpha;
    public final Paint outlinePaint;

    static {
        int[] colors = new int[4];
        glowColors = colors;
        // Two stops at 0 mean the first two glow colors start at the same position.
        glowPositions = new float[]{0.0f, 0.0f, 0.5f, 1.0f};
    }

    public ShadeColorPaints() {
        Paint paint = new Paint();
        this.mainPaint = paint;
        // Must come after the assignment above, because setBaseColor writes into mainPaint.
        setBaseColor(Color.BLACK);
        this.clearPaint.setColor(Color.TRANSPARENT);
        Paint paint2 = new Paint(Paint.DITHER_FLAG);
        this.blurPaint = paint2;
        paint2.setStyle(Paint.Style.FILL);
        // Copies blurPaint's dither flag and fill style.
        Paint paint3 = new Paint(paint2);
        this.outlinePaint = paint3;
    }

    public void setBaseColor(int color) {
        // Each call keeps the RGB and replaces the alpha: black gives 0x44000000 here, 0x14000000
        // for the highlight and full transparency for the shadow. These fields hold whole ARGB
        // colors, not bare alpha values.
        baseAlpha = ColorUtils.setAlphaComponent(color, 68);
        highlightAlpha = ColorUtils.setAlphaComponent(color, 20);
        shadowAlpha = ColorUtils.setAlphaComponent(color, 0);
        this.mainPaint.setColor(baseAlpha);
    }
}
