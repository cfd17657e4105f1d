/*
 * Before the hooked call receives a view and its layout params, edits those params in place. Toast
 * views get full width and their own animation style. Any view whose settings are active gets the
 * hardware acceleration flag. A null view, or params that are not WindowManager.LayoutParams, are
 * left unchanged.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

final class LayoutParamsHook extends HookAdapter
{
	LayoutParamsHook() {}
	
	@Override
	protected final void onBeforeHook(HookParams params)
	{
		View view = (View)params.getArg(0);
		ViewGroup.LayoutParams source = (ViewGroup.LayoutParams)params.getArg(1);
		
		if (view != null && source instanceof WindowManager.LayoutParams)
		{
			WindowManager.LayoutParams layout = (WindowManager.LayoutParams)source;
			
			if (view instanceof ToastView)
			{
				ToastView toast = (ToastView)view;
				layout.width = WindowManager.LayoutParams.MATCH_PARENT;
				layout.windowAnimations = toast.getAnimationStyle();
			}
			
			ColourViewModule settings = ColourViewModule.getInstance(view.getContext());
			
			if (settings.isActive())
			{
				layout.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
			}
		}
	}
}
