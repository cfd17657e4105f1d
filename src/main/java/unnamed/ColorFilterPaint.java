/*
 * Keeps two Paints whose colour filters follow one tint setting. iconPaint always gets a grayscale
 * filter built from brightness and alpha. tintPaint gets a PorterDuff tint filter only when the
 * tint colour is nonzero; a tint of 0 clears it. setTint always rebuilds both filters, and
 * setTintIfChanged rebuilds them only when a value differs.
 */
package unnamed;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public final class ColorFilterPaint
{
	public Paint iconPaint, tintPaint;
	
	private float iconBrightness;
	private float iconAlpha;
	private int iconTint;
	
	public ColorFilterPaint()
	{
		iconPaint = new Paint();
		tintPaint = new Paint();
	}
	
	private void applyFilters()
	{
		if (iconTint != 0)
		{
			PorterDuff.Mode mode;
			
			// Pure white RGB at any alpha uses SRC_ATOP, so white is painted over the shape. For
			// example, 0x80FFFFFF ORed with 0xFF000000 gives 0xFFFFFFFF, while 0xFF336699 keeps
			// MULTIPLY.
			if ((iconTint | 0xFF000000) == 0xFFFFFFFF)
			{
				mode = PorterDuff.Mode.SRC_ATOP;
			}
			else
			{
				mode = PorterDuff.Mode.MULTIPLY;
			}
			
			tintPaint.setColorFilter(new PorterDuffColorFilter(iconTint, mode));
			ColorFilter filter = ColourViewModule.createGrayscaleFilter(iconBrightness, iconAlpha);
			iconPaint.setColorFilter(filter);
		}
		else
		{
			tintPaint.setColorFilter(null);
			ColorFilter filter = ColourViewModule.createGrayscaleFilter(iconBrightness, iconAlpha);
			iconPaint.setColorFilter(filter);
		}
	}
	
	public final void setTint(float brightness, float alpha, int tint)
	{
		iconBrightness = brightness;
		iconAlpha = alpha;
		iconTint = tint;
		applyFilters();
	}
	
	public final void setTintIfChanged(float brightness, float alpha, int tint)
	{
		if (iconTint != tint ||
			iconAlpha != alpha ||
			iconBrightness != brightness)
		{
			iconBrightness = brightness;
			iconAlpha = alpha;
			iconTint = tint;
			applyFilters();
		}
	}
}
