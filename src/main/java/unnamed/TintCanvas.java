/*
 * A Canvas over a bitmap it owns. Rectangles whose paint colour passes isInvisibleBlack are not
 * painted, only recorded; all other rectangles draw normally. It also carries per-pass bookkeeping
 * that callers set and read: a draw counter, sticky flags for status bar, navigation bar and other
 * content, active and draw-enabled switches, a width and a DirtyRect callback. reset zeroes the
 * counter, clears the flags and erases the bitmap so each pass starts empty. The constructor
 * resolves the framework ids of the status and navigation bar background views and caches them in
 * static fields.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public final class TintCanvas extends Canvas {

    private Bitmap bitmap;
    private int canvasWidth;
    private DirtyRect callback;
    private int drawCount;
    private boolean active;
    private float pendingX;
    private float lastY;
    private boolean blackRectDrawn;

    private boolean statusBarDrawn;
    private boolean navBarDrawn;
    private boolean otherDrawn;

    private boolean drawEnabled;

    public TintCanvas(Bitmap bitmap, Context context) {
        super(bitmap);
        this.bitmap = bitmap;
        // The lookup runs while the cached id is 0, which getIdentifier also returns when the name
        // is not found, so a miss is retried by the next canvas.
        if (ViewUtils.statusBarBackgroundId == 0) {
            Resources resources = context.getResources();
            AppState.statusBarBackgroundId = resources.getIdentifier("android:id/statusBarBackground", null, null);
            ViewUtils.statusBarBackgroundId = AppState.statusBarBackgroundId;
        }

        if (ViewUtils.navBarBackgroundId == 0) {
            Resources resources = context.getResources();
            ViewUtils.navBarBackgroundId = resources.getIdentifier("android:id/navigationBarBackground", null, null);
        }
    }

    @Override
    public final void drawRect(float left, float top, float right, float bottom, Paint paint) {
        boolean invisibleBlack = ColourViewModule.isInvisibleBlack(paint.getColor());
        if (invisibleBlack) {
            this.blackRectDrawn = true;
        } else {
            super.drawRect(left, top, right, bottom, paint);
        }

    }

    @Override
    public final void drawRect(Rect rect, Paint paint) {
        // Like the float overload: black scrims are recorded but not painted.
        boolean invisibleBlack = ColourViewModule.isInvisibleBlack(paint.getColor());
        if (invisibleBlack) {
            this.blackRectDrawn = true;
        } else {
            super.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        }
    }

    /**
     * The replaced bitmap is recycled after the switch, so it must not be used again once handed
     * to this canvas.
     */
    @Override
    public final void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        if (this.bitmap != null) {
            this.bitmap.recycle();
        }

        this.bitmap = bitmap;
    }

    public final int getCanvasWidth() {
        return this.canvasWidth;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    public final DirtyRect getCallback() {
        return this.callback;
    }

    public final void incrementDrawCount() {
        ++this.drawCount;
    }

    /**
     * Shifts content by lastY - y and then records y. Example: lastY 10 and y 40 give
     * translate(pendingX, -30) and lastY becomes 40; repeating y 40 with pendingX at 0 does
     * nothing.
     */
    public final void scrollTo(float x, float y) {
        if (pendingX != 0.0F || this.lastY != y) {
            translate(pendingX, lastY - y);
            pendingX = 0.0F;
            this.lastY = y;
        }

    }

    public final void setCanvasWidth(int width, int height) {
        this.canvasWidth = width;
    }

    public final void setCallback(DirtyRect callback) {
        this.callback = callback;
    }

    public final void setDrawEnabled(boolean drawEnabled) {
        this.drawEnabled = drawEnabled;
    }

    public final boolean isDrawEnabled() {
        return this.drawEnabled;
    }

    public final int getDrawCount() {
        return this.drawCount;
    }

    public final void reset() {
        this.drawCount = 0;
        this.statusBarDrawn = false;
        this.blackRectDrawn = false;
        this.navBarDrawn = false;
        this.otherDrawn = false;
        this.bitmap.eraseColor(0);
    }

    /**
     * The mark methods OR the argument in, so a flag stays true until reset however later calls
     * pass false.
     */
    public final void markStatusBarDrawn(boolean drawn) {
        this.statusBarDrawn |= drawn;
    }

    public final boolean isBlackRectDrawn() {
        return this.blackRectDrawn;
    }

    public final void markNavBarDrawn(boolean drawn) {
        this.navBarDrawn |= drawn;
    }

    public final boolean getStatusBarDrawn() {
        return this.statusBarDrawn;
    }

    public final void markOtherDrawn(boolean drawn) {
        this.otherDrawn |= drawn;
    }

    public final boolean getNavBarDrawn() {
        return this.navBarDrawn;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final boolean getOtherDrawn() {
        return this.otherDrawn;
    }

    public final boolean isActive() {
        return this.active;
    }
}
