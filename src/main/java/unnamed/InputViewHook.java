/*
 * Broadcasts ActionIntent(2) only when the hooked InputMethodService call turns the input view
 * from hidden to shown. The before step stores the old visibility in wasShown for the after step
 * to compare.
 */
package unnamed;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;

final class InputViewHook extends HookAdapter
{
	private boolean wasShown;
	
	InputViewHook(InputMethodHook owner) {}
	
	@Override
	protected final void onBeforeHook(HookParams params)
	{
		InputMethodService service = (InputMethodService)params.param.thisObject;
		wasShown = service.isInputViewShown();
	}
	
	@Override
	protected final void onAfterHook(HookParams params)
	{
		InputMethodService service = (InputMethodService)params.param.thisObject;
		
		if (service.isInputViewShown() && !wasShown)
		{
			Intent notify = new ActionIntent(2);
			service.sendBroadcast(notify);
		}
	}
}
