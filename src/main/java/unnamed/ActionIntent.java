/*
 * Intent whose action string is resolved by EncodedStrings.getString from a numeric id.
 */
package unnamed;

import android.content.Intent;

public final class ActionIntent extends Intent {
	public ActionIntent() {
	}

	public ActionIntent(int actionId) {
		super(EncodedStrings.getString(actionId));
	}
}
