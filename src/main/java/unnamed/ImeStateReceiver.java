/*
 * Records whether the input method is shown, copies that into AppState.initialized and runs the
 * manager's notify task.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ImeStateReceiver extends BroadcastReceiver {
    private ColorBarManager manager;

    ImeStateReceiver(ColorBarManager colorBarManager) {
        this.manager = colorBarManager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String string = intent.getAction();
        // Any other action leaves imeVisible unchanged, but the copy to AppState and the task
        // still run.
        if (string.equals(EncodedStrings.getString(2))) {
            this.manager.imeVisible = true;
        } else if (string.equals(EncodedStrings.getString(1))) {
            this.manager.imeVisible = false;
        }
        AppState.initialized = this.manager.imeVisible;
        // Runs in place rather than posted, so the color update and all listener calls finish
        // inside onReceive.
        this.manager.notifyTask.run();
    }
}
