/*
 * Reads hidden fields of platform drawables by reflection: the NinePatch inside a
 * NinePatchDrawable, that NinePatch's Bitmap, and the color array of a GradientDrawable's state.
 * The fields are looked up once in the static initializer. Any field that cannot be found stays
 * null, and the matching getter then returns null instead of throwing. warmUp only forces that
 * initializer to run.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;

import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Field;

public final class DrawableReflect {
   private static Field ninePatchField;
   private static Field bitmapField;
   private static Field colorsField;
   private static Field gradientStateField;

   static {
      // All lookups share one try, so a failure leaves that field and every later one null.
      try {
         ninePatchField = ColourViewModule.findField(NinePatchDrawable.class, "mNinePatch");
         bitmapField = ColourViewModule.findField(NinePatch.class, "mBitmap");
         Class stateClass = XposedHelpers.findClass("android.graphics.drawable.GradientDrawable.GradientState", null);
         // The two gradient fields are resolved only when the nested state class is found, and
         // getGradientColors needs both of them.
         if(stateClass != null) {
            gradientStateField = ColourViewModule.findField(GradientDrawable.class, "mGradientState");
            colorsField = ColourViewModule.findField(stateClass, "mColors");
         }
      } catch (Throwable e) {
      }

   }

   /**
    * Returns null when the field is missing or the read throws, so callers must handle null.
    */
   public static Bitmap getBitmap(NinePatch ninePatch) {
      Bitmap bitmap = null;
      if(bitmapField != null) {
         try {
            bitmap = (Bitmap)bitmapField.get(ninePatch);
         } catch (Exception e) {
         }
      }

      return bitmap;
   }

   public static NinePatch getNinePatch(NinePatchDrawable drawable) {
      NinePatch ninePatch = null;
      if(ninePatchField != null) {
         try {
            ninePatch = (NinePatch)ninePatchField.get(drawable);
         } catch (Exception e) {
         }
      }

      return ninePatch;
   }

   public static void warmUp() {
   }

   /**
    * Reads the state object first and then its color array. The result is null when either field
    * is missing, when a read throws, or when the stored array is null.
    */
   public static int[] getGradientColors(GradientDrawable drawable) {
      int[] color = null;
      if(gradientStateField != null && colorsField != null) {
         try {
            Object state = gradientStateField.get(drawable);
            color = (int[])colorsField.get(state);
         } catch (Exception e) {
         }
      }

      return color;
   }
}
