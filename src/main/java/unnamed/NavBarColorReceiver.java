/*
 * Applies colour broadcasts to the state reached through owner.owner, choosing the branch by
 * action. Every "newColor" read falls back to the value already stored when the extra is absent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class NavBarColorReceiver extends BroadcastReceiver
{
	private BarThemeListener owner;
	
	NavBarColorReceiver(BarThemeListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if (action.equals(EncodedStrings.getString(5)) ||
			action.equals(EncodedStrings.getString(6)))
		{
			int newColor = intent.getExtras().getInt("newColor", owner.owner.currentColor);
			owner.owner.setBarColor(newColor, false);
		}
		else if (action.equals(EncodedStrings.getString(3)))
		{
			// The default colour is stored even while the keyboard shows; only the background
			// update is skipped.
			owner.owner.defaultColor = intent.getExtras().getInt("newColor", owner.owner.defaultColor);
			
			if (!owner.owner.themeProvider.imeVisible)
			{
				owner.owner.barContainer.setBackgroundColor(owner.owner.defaultColor);
			}
		}
		else if (action.equals(EncodedStrings.getString(7)))
		{
			// The reply goes out through setResultExtras, so the sender only sees it when the
			// broadcast is ordered.
			Bundle resultBundle = new Bundle();
			resultBundle.putInt("currentColor", owner.owner.currentColor);
			setResultExtras(resultBundle);
		}
		else if (action.equals(EncodedStrings.getString(4)))
		{
			int newColor = intent.getExtras().getInt("newColor", owner.owner.fallbackColor);
			
			// The timer resumes only on a real change; sending the same colour again does nothing.
			if (newColor != owner.owner.fallbackColor)
			{
				owner.owner.fallbackColor = newColor;
				
				owner.backgroundTimer.resume(false);
			}
		}
	}
}
