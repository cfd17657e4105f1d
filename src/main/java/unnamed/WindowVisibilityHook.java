/*
 * After the hooked call on a window's view group, input-method windows have their view group state
 * fetched and other non-floating windows get a tinter. Floating non-input windows are skipped.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

final class WindowVisibilityHook extends HookAdapter
{
	WindowVisibilityHook() {}
	
	@Override
	protected final void onAfterHook(HookParams params)
	{
		final ViewGroup original = (ViewGroup)params.param.thisObject;
		final Window window = ViewRootAccess.getWindow(original);
		assert window != null;
		
		if (window.getAttributes().type == WindowManager.LayoutParams.TYPE_INPUT_METHOD)
		{
			WindowViewHooks.getViewGroupState(original);
		}
		else if (!window.isFloating())
		{
			WindowViewHooks.obtainTinter(original);
		}
	}
}
