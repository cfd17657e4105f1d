/*
 * Adds hooks on Toast.show and Toast.makeText, and holds helpers both hooks use. buildToastStyle
 * turns the global tinter or the settings into a ViewState. findFirstText pulls a message out of
 * any toast view tree.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ToastHooks extends AllPackagesHookModule
{
   /**
    * Searches depth first in child order. A TextView's own non-empty text is returned before any
    * of its children are searched. Returns null when no view in the tree has text.
    */
   static String findFirstText(View container)
   {
      if ((container instanceof TextView)) {
         CharSequence text = ((TextView) container).getText();
         if (!TextUtils.isEmpty(text)) {
            return text.toString();
         }
      }
      if ((container instanceof ViewGroup))
      {
         ViewGroup group = (ViewGroup) container;
         for (int index = 0; index < group.getChildCount(); index++)
         {
            String value = findFirstText(group.getChildAt(index));
            if (!TextUtils.isEmpty(value)) {
               return value;
            }
         }
      }
      return null;
   }

   /**
    * Any exception is swallowed, leaving the state with fallbackColor and whatever fields were set
    * so far.
    */
   static ViewState buildToastStyle(Context context, int fallbackColor)
   {
      ViewState state = new ViewState();
      state.color = fallbackColor;
      try
      {
         // Stays null without a global tinter, which selects the fail colours below.
         Integer statusColor = null;
         ColourViewModule settings;
         SystemBarTinter tinter = SystemBarTinter.getInstance();
         if (tinter != null)
         {
            statusColor = tinter.getValidStatusColor();
            // A live tinter supplies both the status colour and its config. Otherwise the settings
            // are looked up from the context.
            settings = tinter.getConfig();
         } else {
            settings = ColourViewModule.getInstance(context);
         }
         state.enabled = ((settings.isActive()) && (settings.customToast));
         // When custom toasts are off, only enabled=false and the fallback colour are set.
         if (state.enabled)
         {
            state.alpha = settings.customToastAlpha;
            state.yOffset = settings.customToastOffset;
            // Setting 0 maps to Gravity.TOP and 2 to Gravity.CENTER. Setting 1 and any unknown value
            // map to Gravity.BOTTOM.
            switch (settings.toastGravity)
            {
               case 0:
                  state.gravity = Gravity.TOP;
                  break;
               case 2:
                  state.gravity = Gravity.CENTER;
                  break;
               case 1:
               default:
                  state.gravity = Gravity.BOTTOM;
            }
            // A missing or zero status colour uses the fail colours. Otherwise the text colour
            // contrasts with the opaque status colour: 0x80336699 is judged as 0xFF336699, while
            // the toast keeps 0x80336699.
            if ((statusColor == null) || (statusColor.intValue() == 0))
            {
               state.textColor = settings.toastFailIconColor;
               state.color = settings.toastFailColor;
            }
            else
            {
               state.textColor = ColourViewModule.pickContrastColor(statusColor.intValue() | 0xFF000000);
               state.color = statusColor;
            }
         }
      }
      catch (Exception e) {}
      return state;
   }

   @Override
   protected final void hookPackage(ClassLoader loader)
   {
      addHook("android.widget.Toast", "show", new Object[] { new ToastShowHook() });
      addHook("android.widget.Toast", "makeText", new Object[] { Context.class, CharSequence.class, Integer.TYPE, new ToastMakeTextHook() });
   }
}
