/*
 * IntentFilter that adds actions given as numeric ids resolved through EncodedStrings.
 */
package unnamed;

import android.content.IntentFilter;

public final class ActionIntentFilter extends IntentFilter {
	public final void addActionId(int actionId) {
		addAction(EncodedStrings.getString(actionId));
	}
}
