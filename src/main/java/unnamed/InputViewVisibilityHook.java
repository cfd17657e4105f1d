/*
 * Compares InputMethodService.isInputViewShown before and after the hooked call. Only a change
 * from shown to hidden sends a broadcast of action 1.
 */
package unnamed;

import android.inputmethodservice.InputMethodService;

final class InputViewVisibilityHook extends HookAdapter
{
   /**
    * Written in onBeforeHook and read in the matching onAfterHook.
    */
   private boolean inputViewShown;

   InputViewVisibilityHook(InputMethodHook owner)
   {
   }

   @Override
   protected final void onBeforeHook(HookParams info)
   {
      InputMethodService ims = (InputMethodService) info.param.thisObject;
      inputViewShown = ims.isInputViewShown();
   }

   @Override
   protected final void onAfterHook(HookParams info)
   {
      InputMethodService ims = (InputMethodService) info.param.thisObject;
      if ((!ims.isInputViewShown()) && (inputViewShown))
      {
         ims.sendBroadcast(new ActionIntent(1), null);
      }
   }
}
