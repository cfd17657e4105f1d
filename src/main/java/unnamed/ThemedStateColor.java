/*
 * Like DefaultStateColor, except translucent colors also don't count as custom. The fallback is
 * referColor while the default is still black and referColor is nonzero.
 */
package unnamed;

import android.graphics.Color;

public final class ThemedStateColor extends StateColor {

    public ThemedStateColor(int color) {
        super(Color.BLACK, true, true);
    }

    protected final boolean isAcceptable(Integer n) {
        return n != null && n != Color.BLACK && n != -9079435 && !ColourViewModule.isTranslucent(n);
    }

    public final int getFallbackColor() {
        return (this.defaultColor == Color.BLACK && this.referColor != 0) ? this.referColor : this.defaultColor;
    }
}
