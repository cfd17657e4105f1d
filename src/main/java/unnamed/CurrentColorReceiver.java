/*
 * Receiver that copies the "currentColor" value from an ordered broadcast's result extras into the
 * given ColorBarManager's lastColor field.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class CurrentColorReceiver extends BroadcastReceiver {
	private ColorBarManager monitor;

	CurrentColorReceiver(ColorBarManager mgr) {
		monitor = mgr;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Passing false creates no bundle, so lastColor is left unchanged when no extras were set.
		Bundle extras = getResultExtras(false);
		if (extras != null) {
			// -1 is stored when the extras lack the key.
			monitor.lastColor = extras.getInt("currentColor", -1);
		}
	}
}
