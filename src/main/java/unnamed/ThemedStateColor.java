package unnamed;

public final class ThemedStateColor extends StateColor {

    public ThemedStateColor(int color) {
        super(-16777216, true, true);
    }

    protected final boolean isAcceptable(Integer n) {
        return n != null && n != -16777216 && n != -9079435 && !ColourViewModule.isTranslucent(n);
    }

    /**
     * referColor is used only while the default is still opaque black and referColor is non-zero.
     */
    public final int getFallbackColor() {
        return (this.defaultColor == -16777216 && this.referColor != 0) ? this.referColor : this.defaultColor;
    }
}
