package unnamed;

import android.view.View;

final class ViewDetachHook extends HookAdapter
{
	ViewDetachHook() {}
	
	@Override
	protected final void onAfterHook(HookParams params)
	{
		View original = (View)params.param.thisObject;
		SystemBarTinter tinter = SystemBarTinter.getInstanceForView(original);
		
		// Only the tinter's own content view triggers onViewDetached; other views tagged with it
		// are ignored.
		if (tinter != null && tinter.getContentView() == original)
		{
			tinter.onViewDetached();
		}
	}
}
