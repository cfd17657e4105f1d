/*
 * Stores each new icon color from the newColor extra and keeps the old value if the extra is
 * missing. When the IME is hidden and a show is pending, it resends the color once.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class NavIconColorReceiver extends BroadcastReceiver {
    private ColorBarManager manager;
    NavIconColorReceiver(ColorBarManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.manager.lastColor = intent.getIntExtra("newColor", this.manager.lastColor);
        if (!this.manager.imeVisible && this.manager.pendingShow) {
            this.manager.updateColor();
            // Cleared after updateColor, which sets pendingShow back to true in this branch, so
            // the resend happens only once.
            this.manager.pendingShow = false;
        }
    }
}
