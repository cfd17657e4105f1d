/*
 * Reloads the owner's preferences, then passes the owner to each registered ConfigListener, so
 * listeners see the freshly read values.
 */
package unnamed;

import java.util.Iterator;

final class RefreshTask implements Runnable {

    private ColourViewModule owner;

    RefreshTask(ColourViewModule owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.loadPreferences();
        // The set is a HashSet, so listeners are called in no fixed order.
        Iterator listeners = this.owner.listeners.iterator();

        while (listeners.hasNext()) {
            ConfigListener listener = (ConfigListener) listeners.next();

            try {
                listener.onConfigChanged(this.owner);
            } catch (Exception exception) {
                // a failing listener must not stop the others
                continue;
            }
        }

    }
}
