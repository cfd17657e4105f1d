package unnamed;

import android.app.Activity;

final class ActivityResumeHook extends HookAdapter
{
	ActivityResumeHook() {}
	
	@Override
	protected final void onBeforeHook(HookParams params)
	{
		Activity am = (Activity)params.param.thisObject;
		SystemBarTinter inst = SystemBarTinter.getInstance(am);
		
		// Runs before the hooked method and detaches only the tinter owned by this activity.
		if (inst != null && inst.getActivity() == am)
		{
			inst.onDetach();
		}
	}
}
