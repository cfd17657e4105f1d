/*
 * Before Toast.show runs, restyles the toast. An existing ToastView gets new colours, gravity and
 * animation. Any other view is replaced by a new ToastView built from its text. Toasts with no
 * view, with no text found, or shown while custom toasts are off keep their original view and
 * gravity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

final class ToastShowHook extends HookAdapter
{
   /**
    * The framework id android:id/message, cached once resolved. The value 0 means unknown, so a
    * failed lookup is tried again.
    */
   private static int messageViewId = 0;
   private static int animationStyleId = 0;

   ToastShowHook()
   {
   }

   @Override
   protected final void onBeforeHook(HookParams info)
   {
      Toast toast = (Toast) info.param.thisObject;
      View toastRoot = toast.getView();
      if (toastRoot == null) {
         return;
      }
      Context context = toastRoot.getContext();
      ViewState viewState = ToastHooks.buildToastStyle(context, Color.BLACK);
      if (!viewState.enabled) {
         return;
      }
      if (animationStyleId == 0) {
         animationStyleId = context.getResources().getIdentifier("Animation.InputMethod", "style", "android");
      }
      if ((toastRoot instanceof ToastView))
      {
         ToastView toastView = (ToastView) toastRoot;
         toastView.applyColors(viewState.textColor, viewState.color, viewState.alpha);
         // A ToastView is only recoloured and repositioned, not rebuilt, so a toast already made
         // by the makeText hook keeps its icon and text.
         toast.setGravity(viewState.gravity, 0, viewState.yOffset);
         if (viewState.gravity == Gravity.BOTTOM) {
            toastView.setAnimationStyle(animationStyleId);
         }
      }
      else
      {
         if (messageViewId == 0) {
            messageViewId = context.getResources().getIdentifier("message", "id", "android");
         }
         // The standard message TextView is tried first. Layouts without it fall back to the first
         // non-empty text anywhere in the tree.
         TextView messageView = (TextView) toastRoot.findViewById(messageViewId);
         String text;
         if (messageView == null) {
            text = ToastHooks.findFirstText(toastRoot);
         } else {
            text = messageView.getText().toString();
         }
         // With no text, the original view stays and no gravity is set.
         if (!TextUtils.isEmpty(text))
         {
            Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            ToastView toastView = new ToastView(context);
            toastView.setContent(icon, text, viewState.textColor, viewState.color, viewState.alpha);
            // As with restyled toasts, only bottom gravity takes the input method animation.
            if (viewState.gravity == Gravity.BOTTOM) {
               toastView.setAnimationStyle(animationStyleId);
            }
            toast.setView(toastView);
            toast.setGravity(viewState.gravity, 0, viewState.yOffset);
         }
      }
   }
}
