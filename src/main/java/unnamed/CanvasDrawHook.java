/*
 * After the hooked draw call, paints extra colour onto the canvas given as the first argument.
 * Input-method windows draw their NavColorController's navigation colour. Any other window lets
 * its tinter draw, but only when the hooked view is that tinter's content view.
 */
package unnamed;

import android.graphics.Canvas;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

final class CanvasDrawHook extends HookAdapter
{
	CanvasDrawHook() {}
	
	@Override
	protected final void onAfterHook(HookParams params)
	{
		ViewGroup original = (ViewGroup)params.param.thisObject;
		Window window = ViewRootAccess.getWindow(original);
		assert window != null;
		
		if (window.getAttributes().type == WindowManager.LayoutParams.TYPE_INPUT_METHOD)
		{
			NavColorController controller = NavColorController.getFor(original);
			
			if (controller != null)
			{
				controller.drawNavColor((Canvas)params.getArg(0));
			}
		}
		else
		{
			SystemBarTinter tinter = SystemBarTinter.getInstanceForView(original);
			
			if (tinter != null && tinter.getContentView() == original)
			{
				tinter.onDraw((Canvas)params.getArg(0));
			}
		}
	}
}
