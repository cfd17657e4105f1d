package unnamed;

import android.view.View;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Method;

/**
 * Finds a SystemBarTinter by walking the view names reported by a reflected global instance.
 */
public final class ViewRootFinder {
   private static Method viewNamesMethod;
   private static Method findViewMethod;
   private static Method globalInstanceMethod;

   static {
      try {
         Class name = ColourViewModule.loadClass(2, (ClassLoader)null);
         viewNamesMethod = ColourViewModule.findMethodById(name, 11, new Class[0]);
         findViewMethod = ColourViewModule.findMethodById(name, 9, new Class[]{String.class});
         globalInstanceMethod = ColourViewModule.findPublicMethod(name, 8);
      } catch (Exception e) {
         XposedBridge.log(e);
      }

   }

   /**
    * Returns null when the method was not resolved or the call fails; failures are logged.
    */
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
            inst = globalInstanceMethod.invoke((Object)null, new Object[0]);
         }
      } catch (Exception e) {
         XposedBridge.log(e);
      }

      return inst;
   }

   /**
    * The wm argument is not passed on: this always searches the global instance at position 0.
    */
   public static SystemBarTinter findRoot(Object wm) {
      return findRootAt((Object)null, 0);
   }

   public static SystemBarTinter findRootAt(Object wm, int position) {
      SystemBarTinter processor = null;
      // A null wm falls back to the global instance, which may itself be null.
      if(wm == null) {
         wm = getGlobalInstance();
      }

      String[] viewNames = getViewNames(wm);
      // A null or empty name list yields null.
      if(viewNames != null && 0 < viewNames.length) {
         int view = 0;

         // Walk the views from the last added one, counting matching roots
         for(int viewRoot = viewNames.length - 1; viewRoot >= 0; --viewRoot) {
            View child = findViewByName(wm, viewNames[viewRoot]);
            // Only views whose class is exactly the attach-info class count; subclasses are
            // skipped.
            if(child != null && child.getClass() == ViewRootAccess.getAttachInfoClass()) {
               SystemBarTinter p = SystemBarTinter.getInstanceForView(child);
               if(p != null) {
                  ++view;
                  // Positions count only matching roots that have a tinter, newest first. Position
                  // 0 is the last such view in the list.
                  if(view - 1 == position) {
                     processor = p;
                     break;
                  }
               }
            }
         }
      }

      return processor;
   }

   public static void warmUp() {
   }

   /**
    * Returns null when the method was not resolved or the call fails.
    */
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
