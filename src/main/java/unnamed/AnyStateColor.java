/*
 * A StateColor with default -1 whose setColor marks every color custom, which then blocks
 * applyColor.
 */
package unnamed;

public final class AnyStateColor extends StateColor {
    public AnyStateColor(int color) {
        super(-1);
    }

    protected final boolean isAcceptable(Integer n) {
        return true;
    }
}
