/*
 * On each global layout, starts and resumes a tinter whose mode is still 0, then has it handle
 * display changes and run pending updates.
 */
package unnamed;

import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	private SystemBarTinter owner;
	
	LayoutListener(SystemBarTinter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onGlobalLayout()
	{
		if (owner.mode == 0)
		{
			owner.onStart();
			owner.onResume();
		}
		
		owner.onDisplayChanged();
		owner.processPendingUpdates();
	}
}
