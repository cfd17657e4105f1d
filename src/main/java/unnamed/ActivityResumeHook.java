/*
 * Before the hooked Activity call runs, detaches that activity's tinter; a tinter bound to a
 * different activity is left alone.
 */
package unnamed;

import android.app.Activity;

final class ActivityResumeHook extends HookAdapter
{
	ActivityResumeHook() {}
	
	@Override
	protected final void onBeforeHook(HookParams params)
	{
		Activity activity = (Activity)params.param.thisObject;
		SystemBarTinter tinter = SystemBarTinter.getInstance(activity);
		
		if (tinter != null && tinter.getActivity() == activity)
		{
			tinter.onDetach();
		}
	}
}
