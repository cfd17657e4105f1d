/*
 * Draws and edits a colour held as HSV plus a separate alpha. setup must run first: it sets the
 * density from densityDpi, builds the checkerboard paint and widens the marker stroke, and onDraw
 * draws nothing until then. onMeasure lays out the square, hue bar and alpha bar from the width
 * alone, and onDraw paints their gradients from the current hsv and alpha and marks the picked
 * point on each. onTouchEvent locks onto the part hit on ACTION_DOWN, updates hsv or alpha from
 * the touch position, redraws, and passes a copy of hsv with the alpha to the listener.
 */
package com.flarejune.perfectcolorbar.kk.ui.widget.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ColourViewModule;
import unnamed.OnColorPickedListener;

/**
 * A saturation/value square with a hue bar beside it and an alpha bar below, over a checkerboard.
 * Touching a part picks from it and reports the colour; setColor only moves the markers.
 */
public class ColorPickerView extends View {
    /**
     * Which part the current gesture began on; NONE means moves are ignored until the next down.
     */
    private static final int NONE = 0, SQUARE = 1, HUE = 2, ALPHA = 3;
    /**
     * Hue in degrees from 0 to 360, then saturation and value from 0 to 1; it starts as white.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF square = new RectF();
    private final RectF hueBar = new RectF();
    private final RectF alphaBar = new RectF();
    private OnColorPickedListener listener;
    private Bitmap checkerTile;
    private Paint checkerPaint;
    /**
     * Pixels per dp; it stays 1 until setup.
     */
    private float density = 1f;
    private int alpha = 255;
    private int touched = NONE;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setStyle(Paint.Style.STROKE);
    }

    public void setup(OnColorPickedListener listener, int densityDpi) {
        this.listener = listener;
        this.density = densityDpi / 160f;
        // Tiles of 16 dp, e.g. 32 px at densityDpi 320 (density 2).
        int tileSize = Math.round(16 * density);
        checkerTile = ColourViewModule.createCheckerboard(tileSize);
        checkerPaint = new Paint();
        checkerPaint.setShader(ColourViewModule.createCheckerShader(tileSize));
        markerPaint.setStrokeWidth(2 * density);
        // Every layout size depends on density, so the view is measured again.
        requestLayout();
    }

    /** The checkerboard tile drawn behind translucent colours. */
    public Bitmap getBitmap() {
        return checkerTile;
    }

    /**
     * Does not call the listener; only touches report a colour.
     */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        alpha = Color.alpha(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width given, 280 dp is used.
            width = Math.round(280 * density);
        }
        float gap = 8 * density, bar = 24 * density;
        // The square takes the width left beside the hue bar, and the height is the square plus
        // the alpha bar: at density 1 and width 280, side is 248 and the view is 280 by 280.
        float side = width - gap - bar;
        setMeasuredDimension(width, Math.round(side + gap + bar));
        square.set(0, 0, side, side);
        hueBar.set(side + gap, 0, width, side);
        alphaBar.set(0, side + gap, width, side + gap + bar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before setup or while the square is empty, e.g. when the width is too
        // small to leave it any room.
        if (checkerPaint == null || square.isEmpty()) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        // Saturation runs from white to the full hue, left to right; the second pass darkens from
        // transparent at the top to black at the bottom, giving the value.
        paint.setShader(new LinearGradient(square.left, 0, square.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(square, paint);
        paint.setShader(new LinearGradient(0, square.top, 0, square.bottom, 0, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(square, paint);
        // Seven stops from 360 down to 0 in 60-degree steps put hue 360 at the top and 0 at the
        // bottom, matching the marker and touch maths.
        int[] hues = new int[7];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        }
        paint.setShader(new LinearGradient(0, hueBar.top, 0, hueBar.bottom, hues, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueBar, paint);
        int opaque = Color.HSVToColor(hsv);
        canvas.drawRect(alphaBar, checkerPaint);
        // Runs from the colour with its alpha bits cleared to the same colour fully opaque, drawn
        // over the checkerboard so the transparency shows.
        paint.setShader(new LinearGradient(alphaBar.left, 0, alphaBar.right, 0, opaque & 0xFFFFFF, opaque, Shader.TileMode.CLAMP));
        canvas.drawRect(alphaBar, paint);
        paint.setShader(null);
        float r = 5 * density;
        // Black on the bright part of the square (value above 0.5), white on the dark part.
        markerPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(square.left + hsv[1] * square.width(), square.top + (1 - hsv[2]) * square.height(), r, markerPaint);
        markerPaint.setColor(Color.BLACK);
        // Hue 0 maps to the bottom and 360 to the top, e.g. hue 180 sits halfway.
        float hueY = hueBar.top + (1 - hsv[0] / 360f) * hueBar.height();
        canvas.drawRect(hueBar.left, hueY - r / 2, hueBar.right, hueY + r / 2, markerPaint);
        float alphaX = alphaBar.left + alpha / 255f * alphaBar.width();
        canvas.drawRect(alphaX - r / 2, alphaBar.top, alphaX + r / 2, alphaBar.bottom, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The part is chosen once per gesture, so a drag that leaves it keeps editing it with
            // clamped values.
            touched = square.contains(x, y) ? SQUARE : hueBar.contains(x, y) ? HUE : alphaBar.contains(x, y) ? ALPHA : NONE;
            // A drag that starts on a part picks; the scrolling parent leaves it alone.
            if (touched != NONE && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        if (touched == NONE) {
            // Returning false on a down outside every part means this view gets no more events of
            // that gesture.
            return false;
        }
        if (touched == SQUARE) {
            hsv[1] = clamp((x - square.left) / square.width());
            hsv[2] = 1 - clamp((y - square.top) / square.height());
        } else if (touched == HUE) {
            // A touch a quarter of the way down the bar gives 360 * (1 - 0.25) = hue 270.
            hsv[0] = 360f * (1 - clamp((y - hueBar.top) / hueBar.height()));
        } else {
            // Halfway along gives Math.round(127.5) = 128.
            alpha = Math.round(255 * clamp((x - alphaBar.left) / alphaBar.width()));
        }
        // The last event still applies its position before the lock is released.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touched = NONE;
        }
        invalidate();
        if (listener != null) {
            // A copy, so writing to the array the listener gets leaves the view's hsv alone.
            listener.onColorPicked(hsv.clone(), alpha);
        }
        return true;
    }

    /**
     * Keeps ratios in 0..1 when a drag goes past the edge of its part.
     */
    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
