/*
 * Hooks a SystemUI class and recolours the status bar by giving the bar view, or each child of a
 * container, a hardware layer drawn with a colour-filter paint. currentColor remembers the last
 * colour so that a repeated request is skipped unless clear is set. StatusBarColorReceiver calls
 * setBarColor and swaps containerView's background between colorDrawable and translucentDrawable.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

public class BarColorApplier extends SystemUiHookModule {
    int currentColor;
    boolean multiView;
    ColorFilterPaint paints = new ColorFilterPaint();
    ColourViewModule colourSettings;
    ViewGroup singleBarView;
    ViewGroup containerView;
    ColorDrawable colorDrawable;
    Drawable translucentDrawable;

    public final void setBarColor(int color, boolean clear) {
        // Skipping an unchanged colour avoids redundant layer updates; clear forces the update
        // even when the colour matches.
        if (color == this.currentColor && !clear)
            return;
        this.currentColor = color;
        // Opaque black uses the icon paint, any other colour the tint paint
        Paint paint = (color == Color.BLACK) ? this.paints.iconPaint : this.paints.tintPaint;
        if (this.multiView) {
            int count = this.containerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = this.containerView.getChildAt(i);
                if (clear)
                    child.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                child.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        } else {
            // In single-view mode nothing is drawn until singleBarView is assigned, although
            // currentColor is already updated.
            if (this.singleBarView != null) {
                if (clear)
                    this.singleBarView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                this.singleBarView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }
    }

    /**
     * Keeps the bar's own background for translucent bars when the status_background resource was
     * not found.
     */
    final void setDefaultTranslucentDrawable(Drawable background) {
        // Only the first background offered is kept; later calls leave it unchanged.
        if (this.translucentDrawable == null)
            this.translucentDrawable = background;
    }

    @Override
    protected final void hookPackage(ClassLoader classLoader) {
        // If the class cannot be loaded, no hook is added.
        Class clazz = ColourViewModule.loadClass(12, classLoader);
        if (clazz != null)
            addHook(clazz, 15, new Object[]{new StatusBarTintHook(this)});
    }
}
