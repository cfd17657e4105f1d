/*
 * Makes one drawable change tint with its state. The constructor registers each state set against
 * that same drawable. On every state change, the colour paired with the first matching set is
 * applied as a MULTIPLY colour filter. When no set matches, the filter is cleared. colors is
 * indexed in step with stateSets, so it must be at least as long.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

public final class ColorFilterStateDrawable extends StateListDrawable {
    static final int[] BIT_MASKS = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256};
    private final int[] colors;
    private final int[][] stateSets;

    /**
     * Both arrays are kept by reference rather than copied, so setLastColor writes into the
     * caller's colors array.
     */
    ColorFilterStateDrawable(Drawable drawable, int[][] stateSets, int[] colors) {
        this.stateSets = stateSets;
        this.colors = colors;
        for (int[] stateSet : this.stateSets) {
            this.addState(stateSet, drawable);
        }

    }

    public static StateDrawableBuilder builder() {
        return new StateDrawableBuilder();
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        if (this.stateSets != null) {
            // Tint with the colour of the first matching state set
            for (int i = 0; i < this.stateSets.length; i++) {
                if (StateSet.stateSetMatches(this.stateSets[i], state)) {
                    super.setColorFilter(this.colors[i], PorterDuff.Mode.MULTIPLY);
                    return super.onStateChange(state);
                }
            }

            super.clearColorFilter();
        }

        return super.onStateChange(state);
    }

    /**
     * Replaces the tint used when the last state set is the first one to match.
     */
    public final void setLastColor(int color) {
        this.colors[this.colors.length - 1] = color;
    }
}
