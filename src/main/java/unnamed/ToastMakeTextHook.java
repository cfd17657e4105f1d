/*
 * Before Toast.makeText runs, builds a toast with the app icon, the text and the configured
 * colours, gravity and offset, and sets it as the call's result. When custom toasts are off, the
 * call goes on unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Toast;

final class ToastMakeTextHook extends HookAdapter
{
   /**
    * The framework style Animation.InputMethod, cached once found. The value 0 means not yet
    * resolved, and getIdentifier also returns 0 on a miss, so a miss is retried on the next call.
    */
   private static int animationStyleId;

   ToastMakeTextHook()
   {
   }

   @Override
   protected final void onBeforeHook(HookParams info)
   {
      Context context = (Context) info.getArg(0);
      // Black is the colour kept if reading the style fails.
      ViewState viewState = ToastHooks.buildToastStyle(context, Color.BLACK);
      if (!viewState.enabled) {
         return;
      }
      CharSequence text = (CharSequence) info.getArg(1);
      int duration = ((Integer) info.getArg(2)).intValue();
      Toast toast = new Toast(context);
      Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
      if (animationStyleId == 0) {
         animationStyleId = context.getResources().getIdentifier("Animation.InputMethod", "style", "android");
      }
      ToastView toastView = new ToastView(context);
      toastView.setContent(icon, text, viewState.textColor, viewState.color, viewState.alpha);
      // Only bottom toasts (Gravity.BOTTOM) use the input method animation.
      if (viewState.gravity == Gravity.BOTTOM) {
         toastView.setAnimationStyle(animationStyleId);
      }
      toast.setView(toastView);
      // LENGTH_SHORT is kept. Any other value becomes LENGTH_LONG.
      toast.setDuration(duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
      toast.setGravity(viewState.gravity, 0, viewState.yOffset);
      info.setResult(toast);
   }
}
