package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Sends the bars back to their reset colours while the screen is off.
 */
final class ScreenOffReceiver extends BroadcastReceiver {
    ScreenOffReceiver(StatusBarTintHook owner) {
    }

    ScreenOffReceiver(BarThemeListener owner) {
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            SystemBarTinter.resetSystemBars(context);
        }
    }
}
