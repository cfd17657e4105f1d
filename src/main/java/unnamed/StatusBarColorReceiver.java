/*
 * Applies colour broadcasts to the BarColorApplier reached as owner.owner. One action sets the bar
 * colour through setBarColor. The other sets colorDrawable's colour and chooses between that
 * drawable and translucentDrawable as containerView's background.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class StatusBarColorReceiver extends BroadcastReceiver {
    private StatusBarTintHook owner;

    StatusBarColorReceiver(StatusBarTintHook owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(EncodedStrings.getString(10))) {
            // Without a newColor extra the current colour is reused, and setBarColor then skips it
            // as unchanged.
            int newColor = intent.getExtras().getInt("newColor", this.owner.owner.currentColor);
            boolean translucent = intent.getExtras().getBoolean("translucent", false);
            // On KitKat and later, a translucent request with removeTranslucent off uses colour 0
            // instead. Example: any newColor with translucent true calls setBarColor(0, false).
            if (translucent && !this.owner.owner.colourSettings.removeTranslucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.owner.owner.setBarColor(0, false);
            } else {
                this.owner.owner.setBarColor(newColor, false);
            }
        } else if (action.equals(EncodedStrings.getString(9))) {
            int newColor = intent.getExtras().getInt("newColor", 0);
            boolean translucent = intent.getExtras().getBoolean("translucent", false);
            // The drawable's colour is updated even when the translucent background is chosen, so
            // it already holds the latest colour for the next opaque request.
            this.owner.owner.colorDrawable.setColor(newColor);
            if (translucent && !this.owner.owner.colourSettings.removeTranslucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.owner.owner.containerView.setBackground(this.owner.owner.translucentDrawable);
            } else {
                this.owner.owner.containerView.setBackground(this.owner.owner.colorDrawable);
            }
        }
    }
}
