/*
 * Tracks one color slot: its current color, a default, and flags for valid, needUpdate, forced and
 * custom. applyColor sets an automatic color unless setColor has marked the slot custom, and the
 * subclass isAcceptable decides what counts as custom. getColor returns the current color once
 * valid, otherwise the default. isChanged stays true until setNeedUpdate(false) clears both
 * needUpdate and forced.
 */
package unnamed;

public abstract class StateColor {
    private boolean valid;
    private boolean forced;
    private boolean alphaStrict;
    private boolean alphaApplied;
    protected int referColor;
    int pendingColor;
    private int currentColor;
    protected int defaultColor;
    private boolean needUpdate;
    private boolean custom;

    public StateColor(int defaultColor) {
        this(defaultColor, true, true);
    }

    /**
     * If applyAlpha or strictAlpha is false, applyColor ORs a fixed mask into each color. The
     * one-argument constructor sets both to true, so colors pass through unchanged.
     */
    public StateColor(int color, boolean applyAlpha, boolean strictAlpha) {
        this.defaultColor = color;
        this.alphaApplied = applyAlpha;
        this.alphaStrict = strictAlpha;
    }

    public String toString() {
        return String.format("StateColor{currentColor=0x%08X, referColor=0x%08X, defaultColor=0x%08X, forced=%s, isCustom=%s, isValid=%s, needUpdate=%s}", new Object[]{Integer.valueOf(this.currentColor), Integer.valueOf(this.referColor), Integer.valueOf(this.defaultColor), Boolean.valueOf(this.forced), Boolean.valueOf(this.custom), Boolean.valueOf(this.valid), Boolean.valueOf(this.needUpdate)});
    }

    public final int getColor() {
        return (this.valid) ? this.currentColor : this.defaultColor;
    }

    /**
     * Goes through applyColor, so it does nothing while the slot is custom.
     */
    public final void resetColor() {
        applyColor(this.defaultColor);
    }

    public final void setReferColor(int referColor) {
        this.referColor = referColor;
    }

    public final void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
        // Clearing needUpdate also clears forced, so a single call acknowledges both.
        if (!this.needUpdate) {
            this.forced = false;
        }
    }

    public final boolean isValid() {
        return this.valid;
    }

    /**
     * Returns true only on the first valid set or when the stored color changes, and is blocked
     * while custom. With alphaStrict false, zero stays zero and any other value gets the mask ORed
     * in.
     */
    public final boolean applyColor(int n) {
        if (this.custom) {
            return false;
        }
        if (!this.alphaApplied) {
            n |= -16777216;
        }
        if (!this.alphaStrict) {
            int color;
            if (n == 0) {
                color = 0;
            } else {
                color = -16777216;
            }
            n |= color;
        }
        // An unchanged color leaves needUpdate as it was.
        if (!this.valid || this.currentColor != n) {
            this.currentColor = n;
            this.needUpdate = true;
            this.valid = true;
            return true;
        }
        return false;
    }

    protected abstract boolean isAcceptable(Integer n);

    public final int getDefaultColor() {
        return this.defaultColor;
    }

    public final void setForced(boolean forced) {
        // Ignored until a color is set. The OR can only turn forced on, and only
        // setNeedUpdate(false) turns it off.
        if (this.valid) {
            this.forced |= forced;
        }
    }

    public final boolean isChanged() {
        return this.valid && (this.needUpdate || this.forced);
    }

    /**
     * Unlike applyColor, it skips the alpha masks, also overwrites defaultColor, and recomputes
     * custom on every call, even when the color is unchanged. Example:
     * DefaultStateColor.setColor(black) makes custom false, so applyColor works again.
     */
    public final boolean setColor(int n) {
        this.custom = isAcceptable(n);
        if (!this.valid || this.currentColor != n) {
            this.currentColor = n;
            this.defaultColor = n;
            this.needUpdate = true;
            this.valid = true;
            return true;
        }
        return false;
    }

    public int getFallbackColor() {
        return this.defaultColor;
    }

    public final boolean isCustom() {
        return this.custom;
    }

    public final int getReferColor() {
        return this.referColor;
    }
}
