/*
 * Looks up View's hidden mPrivateFlags field once by reflection and lets callers set its sign bit
 * on opaque views; warmUp only triggers that lookup.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Field;

public final class ViewFlagsHelper {
   private static Field privateFlagsField;

   static {
      try {
         // An exception in either lookup is logged and leaves privateFlagsField null, which makes
         // setHighPrivateFlag do nothing.
         ColourViewModule.findMethodSilently(View.class, "getBoundsOnScreen", true, new Class[]{Rect.class, Boolean.TYPE});
         privateFlagsField = ColourViewModule.findField(View.class, "mPrivateFlags");
      } catch (Exception e) {
         XposedBridge.log(e);
      }

   }

   public static void warmUp() {
   }

   // Sets the highest bit of the private flags of an opaque view
   public static void setHighPrivateFlag(View v) {
      if(v.isOpaque() && privateFlagsField != null) {
         try {
            // ORing keeps every other flag bit as it was; the field is read and written back as a
            // boxed Integer.
            int flags = ((Integer)privateFlagsField.get(v)).intValue();
            flags |= Integer.MIN_VALUE;
            privateFlagsField.set(v, Integer.valueOf(flags));
         } catch (IllegalAccessException e) {
         }

      }
   }
}
