/*
 * Before the hooked Activity method runs, calls onStop on the tinter found for the activity, but
 * only when that tinter belongs to this same activity.
 */
package unnamed;

import android.app.Activity;

final class ActivityPauseHook extends HookAdapter
{
   ActivityPauseHook()
   {
   }

   @Override
   protected final void onBeforeHook(HookParams info)
   {
      Activity activity = (Activity) info.param.thisObject;
      SystemBarTinter tinter = SystemBarTinter.getInstance(activity);
      if ((tinter != null) && (tinter.getActivity() == activity)) {
         tinter.onStop();
      }
   }
}
