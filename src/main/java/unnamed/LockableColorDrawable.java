/*
 * A ColorDrawable that drops setColor calls while its locked flag is set; the flag starts true and
 * no member here clears it.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;

public final class LockableColorDrawable extends ColorDrawable {
    private boolean locked = true;

    public LockableColorDrawable(int color) {
        super(color);
    }

    @Override
    public final void setColor(int color) {
        if (!this.locked) {
            super.setColor(color);
        }

    }
}
