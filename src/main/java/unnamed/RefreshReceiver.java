/*
 * Listens for refresh broadcasts. When the intent action equals EncodedStrings id 0, it schedules
 * the owner's refreshTask on the main handler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {

    private ColourViewModule owner;

    RefreshReceiver(ColourViewModule owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(EncodedStrings.getString(0))) {
            // Removing before posting collapses a burst of broadcasts into one pending reload.
            this.owner.mainHandler.removeCallbacks(this.owner.refreshTask);
            this.owner.mainHandler.post(this.owner.refreshTask);
        }

    }
}
