/*
 * After the hooked view group call returns, asks the tinter found for that group, if there is one,
 * to process its pending updates.
 */
package unnamed;

import android.view.ViewGroup;

final class ViewGroupAttachHook extends HookAdapter
{
   ViewGroupAttachHook()
   {
   }

   @Override
   protected final void onAfterHook(HookParams info)
   {
      SystemBarTinter tinter = SystemBarTinter.getInstanceForView((ViewGroup) info.param.thisObject);
      if (tinter != null) {
         tinter.processPendingUpdates();
      }
   }
}
