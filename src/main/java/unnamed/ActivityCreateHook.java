package unnamed;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

final class ActivityCreateHook extends HookAdapter
{
   ActivityCreateHook()
   {
   }

   @Override
   protected final void onAfterHook(HookParams info)
   {
      Activity activity = (Activity) info.param.thisObject;
      SystemBarTinter tinter = SystemBarTinter.getInstance(activity);
      if (tinter != null) {
         if (tinter.getActivity() == activity) {
            tinter.onResume();
         }
      } else {
         // Without a tinter, non-floating windows and floating windows that fill the screen (MATCH_PARENT
         // both ways) reset the bars. Smaller floating windows refresh the current
         // global tinter instead.
         Window window = activity.getWindow();
         if (window.isFloating()) {
            WindowManager.LayoutParams params = window.getAttributes();
            if ((params.width == WindowManager.LayoutParams.MATCH_PARENT) && (params.height == WindowManager.LayoutParams.MATCH_PARENT)) {
               SystemBarTinter.resetSystemBars(activity);
            } else {
               tinter = SystemBarTinter.getInstance();
               if (tinter != null) {
                  tinter.updateBars(true, false);
               }
            }
         } else {
            SystemBarTinter.resetSystemBars(activity);
         }
      }
   }
}
