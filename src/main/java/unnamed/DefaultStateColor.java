package unnamed;

public final class DefaultStateColor extends StateColor {
    public DefaultStateColor(int color) {
        super(-16777216);
    }

    protected final boolean isAcceptable(Integer n) {
        // Same as ThemedStateColor's check, except that translucent colours can still be custom.
        return n != null && n != -16777216 && n != -9079435;
    }

    public final int getFallbackColor() {
        return (this.defaultColor == -16777216 && this.referColor != 0) ?
                this.referColor : this.defaultColor;
    }
}
