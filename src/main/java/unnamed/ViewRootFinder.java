/*
 * Finds a SystemBarTinter for one of the window roots known to a global object reached through
 * reflection. The static initializer resolves that object's class and three of its methods by id
 * through ColourViewModule. getGlobalInstance calls the static accessor, getViewNames lists root
 * names, and findViewByName maps each name to a View. findRootAt walks the names from the end and
 * returns the tinter of the position-th matching root, or null.
 */
package unnamed;

import android.view.View;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;

public final class ViewRootFinder {
   private static Method viewNamesMethod;
   private static Method findViewMethod;
   private static Method globalInstanceMethod;

   static {
      try {
         // A failure here is logged and leaves the remaining methods null, so the helpers that use
         // them return null.
         Class globalClass = ColourViewModule.loadClass(2, null);
         viewNamesMethod = ColourViewModule.findMethodById(globalClass, 11, new Class[0]);
         findViewMethod = ColourViewModule.findMethodById(globalClass, 9, new Class[]{String.class});
         globalInstanceMethod = ColourViewModule.findPublicMethod(globalClass, 8);
      } catch (Exception e) {
         XposedBridge.log(e);
      }

   }

   private static View findViewByName(Object inst, String name) {
      try {
         if(findViewMethod != null) {
            return (View)findViewMethod.invoke(inst, new Object[]{name});
         }
      } catch (Exception e) {
         XposedBridge.log(e);
      }

      return null;
   }

   private static Object getGlobalInstance() {
      Object inst = null;

      try {
         if(globalInstanceMethod != null) {
            inst = globalInstanceMethod.invoke(null, new Object[0]);
         }
      } catch (Exception e) {
         XposedBridge.log(e);
      }

      return inst;
   }

   /**
    * Passes null and position 0, so this always searches the global instance and returns the first
    * match found from the end.
    */
   public static SystemBarTinter findRoot(Object wm) {
      return findRootAt(null, 0);
   }

   public static SystemBarTinter findRootAt(Object wm, int position) {
      SystemBarTinter tinter = null;
      // A null manager falls back to the global instance. If that is also null, the reflective
      // calls throw, the error is logged, and null is returned.
      if(wm == null) {
         wm = getGlobalInstance();
      }

      String[] viewNames = getViewNames(wm);
      if(viewNames != null && 0 < viewNames.length) {
         int found = 0;

         // Walk the views from the last added one, counting matching roots
         for(int index = viewNames.length - 1; index >= 0; --index) {
            View child = findViewByName(wm, viewNames[index]);
            // A view counts only if its class is exactly the attach-info class and SystemBarTinter
            // supplies an instance for it.
            if(child != null && child.getClass() == ViewRootAccess.getAttachInfoClass()) {
               SystemBarTinter candidate = SystemBarTinter.getInstanceForView(child);
               if(candidate != null) {
                  ++found;
                  // found is incremented before the test, so position 0 picks the first qualifying
                  // root. With matches at indexes 4 and 2 and position 1, the root at index 2 is
                  // returned.
                  if(found - 1 == position) {
                     tinter = candidate;
                     break;
                  }
               }
            }
         }
      }

      return tinter;
   }

   public static void warmUp() {
   }

   private static String[] getViewNames(Object inst) {
      String[] viewNames = null;

      try {
         if(viewNamesMethod != null) {
            viewNames = (String[])viewNamesMethod.invoke(inst, new Object[0]);
         }
      } catch (Exception e) {
         XposedBridge.log(e);
      }

      return viewNames;
   }
}
