/*
 * Drawable that paints its current color as a ring-bordered circle over a patterned background.
 * Paints are built once, and draw resizes the stroke from the canvas width on every call, so the
 * shape scales with its bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

/**
 * 色圆画布，可以设定其颜色，并在画布中绘制该颜色的圆，以及边框和底纹。
 */
public final class ColorCircleDrawable extends ColorDrawable {
    private float strokeWidth;

    /**
     * strokeWidth is still 0 when this initializer runs, so draw sets the real width before each
     * use.
     */
    private Paint strokePaint = ColourViewModule.newBuilder()
            .withStyle(Paint.Style.STROKE)
            .withStrokeWidth(strokeWidth)
            .withColor(Color.WHITE)
            .paint;

    private Paint fillPaint = ColourViewModule.newBuilder()
            .withStyle(Paint.Style.FILL)
            .withColor(Color.TRANSPARENT)
            .paint;

    private Paint shadowPaint = ColourViewModule.newBuilder()
            .withShader(ColourViewModule.createCheckerShader(16))
            .paint;

    public ColorCircleDrawable() {
    }

    public ColorCircleDrawable(int color) {
        super(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        // Width alone sets center and radius, so a non-square canvas gets a circle sized to its
        // width.
        int width = canvas.getWidth();
        final float halfWidth = width / 2.0F;
        // With width 96, half is 48 and stroke 4, so the background and fill circles get radius 42
        // and the ring centers on radius 44, covering 42 to 46.
        strokeWidth = halfWidth / 12.0F;

        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(getColor());

        // Background first, then the color over it, then the white ring, so a translucent color
        // shows the pattern beneath.
        canvas.drawCircle(halfWidth, halfWidth, halfWidth - strokeWidth * 1.5F, shadowPaint);
        canvas.drawCircle(halfWidth, halfWidth, halfWidth - strokeWidth * 1.5F, fillPaint);
        canvas.drawCircle(halfWidth, halfWidth, halfWidth - strokeWidth, strokePaint);
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        // Requests a redraw so the new color appears without outside calls.
        invalidateSelf();
    }
}
