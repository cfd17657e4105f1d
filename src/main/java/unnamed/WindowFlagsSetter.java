/*
 * Calls Window.setFlags(int, int) through XposedBridge.invokeOriginalMethod, which bypasses Xposed
 * hooks on that method; lookup and call failures are logged, not thrown.
 */
package unnamed;

import android.view.Window;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;

public final class WindowFlagsSetter {
   private static Method setFlagsMethod;

   static {
      try {
         setFlagsMethod = ColourViewModule.findMethod(Window.class, "setFlags", new Class[]{Integer.TYPE, Integer.TYPE});
      } catch (Exception e) {
         XposedBridge.log(e);
      }

   }

   /**
    * Does nothing when the method lookup failed; flags and mask are passed unchanged.
    */
   public static void setFlags(Window win, int flags, int mask) {
      try {
         if(setFlagsMethod != null) {
            XposedBridge.invokeOriginalMethod(setFlagsMethod, win, new Object[]{Integer.valueOf(flags), Integer.valueOf(mask)});
         }
      } catch (Exception e) {
         XposedBridge.log(e);
      }

   }
}
