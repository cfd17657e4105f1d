/*
 * Ends the whole process with status 0 when run, but only if actMain.shouldExit returns true.
 */
package unnamed;

import com.flarejune.perfectcolorbar.kk.ui.actMain;

public final class ExitRunnable implements Runnable {
    public ExitRunnable(actMain settingsActivity) {
    }

    @Override
    public final void run() {
        if (actMain.shouldExit()) {
            System.exit(0);
        }
    }
}
