/*
 * After the hooked Activity call, starts the tinter, but only when it belongs to that same
 * activity.
 */
package unnamed;

import android.app.Activity;

final class TinterStartHook extends HookAdapter
{
	TinterStartHook() {}
	
	@Override
	protected final void onAfterHook(HookParams params)
	{
		Activity activity = (Activity)params.param.thisObject;
		SystemBarTinter tinter = SystemBarTinter.getInstance(activity);
		
		if (tinter != null && tinter.getActivity() == activity)
		{
			tinter.onStart();
		}
	}
}
