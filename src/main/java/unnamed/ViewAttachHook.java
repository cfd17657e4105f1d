package unnamed;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

final class ViewAttachHook extends HookAdapter
{
	ViewAttachHook() {}
	
	@Override
	protected final void onAfterHook(HookParams params)
	{
		final View original = (View)params.param.thisObject;
		SystemBarTinter currentTinter = SystemBarTinter.getInstanceForView(original);
		
		if (currentTinter != null)
		{
			// A view whose parent is not the view root class releases its tinter. It is retagged
			// with the root view's tinter, which may be null.
			if (original.getParent().getClass() != ViewRootAccess.getRootImplClass())
			{
				currentTinter.release();
				
				SystemBarTinter tinter = SystemBarTinter.getInstanceForView(
					WindowViewHooks.findRootView(original));
				original.setTag(SystemBarTinter.tagKey, tinter);
			}
			else
			{
				currentTinter.onViewAttached();
			}
		}
		else
		{
			Window window = ViewRootAccess.getWindow(original);
			
			// Without a tinter only active floating windows matter, and a window that cannot be read
			// is left alone. A full-screen one resets the system bars; a smaller one has the current
			// tinter update its bars.
			if (window != null && window.isFloating() && window.isActive())
			{
				WindowManager.LayoutParams attributes = window.getAttributes();
				
				if (attributes.width == WindowManager.LayoutParams.MATCH_PARENT &&
					attributes.height == WindowManager.LayoutParams.MATCH_PARENT)
				{
					SystemBarTinter.resetSystemBars(original.getContext());
				}
				else
				{
					SystemBarTinter tinter = SystemBarTinter.getInstance();
					
					if (tinter != null)
					{
						tinter.updateBars(true, false);
					}
				}
			}
		}
	}
}
