/*
 * Before the hooked call, passes its second argument, a Rect, to updateInsets on the tinter of the
 * hooked object's root view, if that view has one.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

final class BoundsHook extends HookAdapter
{
	BoundsHook() {}
	
	@Override
	protected final void onBeforeHook(HookParams params)
	{
		Object viewImpl = params.param.thisObject;
		View topView = ViewRootAccess.findRootView(viewImpl);
		SystemBarTinter tinter = SystemBarTinter.getInstanceForView(topView);
		
		if (tinter != null)
		{
			tinter.updateInsets((Rect)params.getArg(1));
		}
	}
}
