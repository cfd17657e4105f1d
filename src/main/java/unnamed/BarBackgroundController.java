/*
 * Holds the state for colouring a panel bar's children. The hook added in hookPackage lets
 * BarThemeListener fill in the host view, settings, theme and paints. setBarColor then gives each
 * child of the bar container a hardware layer with the matching paint.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class BarBackgroundController extends SystemUiHookModule
{
   /**
    * Starts at 0 and records the last colour applied, so unforced calls with the same colour can
    * return early.
    */
   int currentColor;
   ViewGroup hostView;
   ViewGroup barContainer;
   ColorBarManager themeProvider;
   ColourViewModule settings;
   ColorFilterPaint barPaints = new ColorFilterPaint();
   int defaultColor;
   /**
    * The background timer uses this colour while the input method is visible, and defaultColor
    * otherwise.
    */
   int fallbackColor;

   public final void setBarColor(int nextColor, boolean force)
   {
      // Does nothing until the bar container is known, even when forced.
      if (((nextColor == this.currentColor) && (!force)) || (this.barContainer == null)) {
         return;
      }
      this.currentColor = nextColor;
      // Only pure black selects the icon paint; every other colour, 0 included, selects the tint
      // paint.
      Paint paint = nextColor == Color.BLACK ? this.barPaints.iconPaint : this.barPaints.tintPaint;
      int totalViews = this.barContainer.getChildCount();
      for (int a = 0; a < totalViews; a++)
      {
         View v = this.barContainer.getChildAt(a);
         // When forced, each child's hardware layer is first reset with no paint, then
         // given the new paint.
         if (force) {
            v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
         }
         v.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
      }
   }

   @Override
   protected final void hookPackage(ClassLoader loader)
   {
      // If the panel bar class can't be loaded, nothing is hooked.
      Class<?> panelBar = ColourViewModule.loadClass(10, loader);
      if (panelBar != null) {
         addHook(panelBar, 18, new Object[] { new BarThemeListener(this) });
      }
   }
}
