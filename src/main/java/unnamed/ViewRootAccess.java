/*
 * Resolves two classes through ColourViewModule in a static initializer, along with several of
 * their fields. These are used to read the root View held by a root-implementation object, a
 * frame-offsets Rect, and an outer-instance reference cast to Window. Failures are logged and
 * leave fields null, and the getters then return null. When mView was not found by name,
 * findRootView searches the View-typed fields and caches the first one whose value has the
 * attach-info class.
 */
package unnamed;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Field;

public final class ViewRootAccess {
   private static Field frameOffsetsField;
   private static Field viewField;
   private static Field outerRefField;
   private static Class attachInfoClass;
   private static Class rootImplClass = null;

   static {
      try {
         // The id passed to loadClass depends on the platform level, switching at
         // Build.VERSION_CODES.M.
         int attachInfoClassId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 8 : 6;
         rootImplClass = ColourViewModule.loadClass(1, null);
         attachInfoClass = ColourViewModule.loadClass(attachInfoClassId, null);
         // Lookups run in order inside one try, so a failure leaves this field and every later one
         // null.
         outerRefField = ColourViewModule.findField(attachInfoClass, "this$0");
         viewField = ColourViewModule.findField(rootImplClass, "mView");
         ColourViewModule.findField(rootImplClass, "mIsAnimating");
         ColourViewModule.findField(rootImplClass, "mWindowsAnimating");
         frameOffsetsField = ColourViewModule.findField(attachInfoClass, "mFrameOffsets");
      } catch (Exception | Error e) {
         XposedBridge.log(e);
      }

   }

   /**
    * Reads the offsets from the object passed in, returning null when the field is missing or the
    * read throws.
    */
   public static Rect getFrameOffsets(View v) {
      try {
         return frameOffsetsField != null?(Rect)frameOffsetsField.get(v):null;
      } catch (Throwable e) {
         return null;
      }
   }

   public static View findRootView(Object impl) {
      try {
         if(viewField != null) {
            return (View)viewField.get(impl);
         } else {
            Field[] fields;
            if(rootImplClass.isInstance(impl)) {
               fields = rootImplClass.getDeclaredFields();

               // Locate the view field by type when it is not found by name
               for(Field f : fields) {
                  if(f.getType() == View.class) {
                     f.setAccessible(true);
                     Object v = f.get(impl);
                     // Only a field whose current value has exactly the attach-info class is
                     // accepted. Once cached, the recursive call takes the named-field path above.
                     if(v != null && v.getClass() == attachInfoClass) {
                        viewField = f;
                        return findRootView(impl);
                     }
                  }
               }
            }

            // Reaching this point means no field matched or impl was not a root-implementation
            // instance; the exception is logged and null is returned.
            if(viewField == null) {
               throw new NoSuchFieldException("NoSuchFieldException:ViewRootImpl.mView");
            }
         }
      } catch (Exception e) {
         XposedBridge.log(e);
      }

      return null;
   }

   public static Window getWindow(View rootView) {
      Window window = null;

      try {
         // Any failure, including a missing field or a value that is not a Window, is logged and
         // yields null.
         window = (Window)outerRefField.get(rootView);
      } catch (Throwable e) {
         XposedBridge.log(e);
      }

      return window;
   }

   public static Class getRootImplClass() {
      return rootImplClass;
   }

   public static void warmUp() {
   }

   public static Class getAttachInfoClass() {
      return attachInfoClass;
   }
}
