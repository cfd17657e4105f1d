/*
 * Reapplies the manager's bar color, then calls each registered ColorListener. Any exception from
 * a listener is swallowed, so the remaining listeners still run.
 */
package unnamed;

import java.util.Iterator;

final class ColorUpdateRunnable implements Runnable {
    private ColorBarManager owner;
    ColorUpdateRunnable(ColorBarManager colorBarManager) {
        this.owner = colorBarManager;
    }

    public final void run() {
        this.owner.updateColor();
        Iterator iterator = this.owner.listeners.iterator();
        while (iterator.hasNext()) {
            try {
                ((ColorListener) iterator.next()).onColorChanged(this.owner);
            } catch (Exception ignored) {
            }
        }
    }
}
