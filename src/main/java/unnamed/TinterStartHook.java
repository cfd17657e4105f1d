package unnamed;

import android.app.Activity;

final class TinterStartHook extends HookAdapter
{
	TinterStartHook() {}
	
	@Override
	protected final void onAfterHook(HookParams params)
	{
		Activity am = (Activity)params.param.thisObject;
		SystemBarTinter inst = SystemBarTinter.getInstance(am);
		
		// Only a tinter owned by this very activity is started; one returned for another activity
		// is left alone.
		if (inst != null && inst.getActivity() == am)
		{
			inst.onStart();
		}
	}
}
