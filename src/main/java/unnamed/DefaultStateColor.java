/*
 * A StateColor defaulting to black; a color is custom unless it is null, black or -9079435.
 */
package unnamed;

import android.graphics.Color;

public final class DefaultStateColor extends StateColor {
    public DefaultStateColor(int color) {
        super(Color.BLACK);
    }

    protected final boolean isAcceptable(Integer n) {
        return n != null && n != Color.BLACK && n != -9079435;
    }

    /**
     * Example: with the default still black and referColor 0xFF336699, returns 0xFF336699; if
     * referColor is 0, returns black.
     */
    public final int getFallbackColor() {
        return (this.defaultColor == Color.BLACK && this.referColor != 0) ?
                this.referColor : this.defaultColor;
    }
}
