/*
 * Reads the private background Drawable of the platform action bar container by reflection. The
 * lookup runs once, in the static initializer. If it fails, the fields stay null and getBackground
 * returns null.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Field;

public final class ActionBarBackground
{
	private static Class containerClass;
	private static Field backgroundField;
	
	static
	{
		try
		{
			containerClass = XposedHelpers.findClass(
				"com.android.internal.widget.ActionBarContainer", null);
			
			if (containerClass != null)
				backgroundField = ColourViewModule.findField(containerClass, "mBackground");
		} catch (Exception e) {}
	}
	
	/**
	 * Calling this empty method forces class initialization, so the static lookup runs at that
	 * point instead of on first use.
	 */
	public static void preload() {}
	
	public static Drawable getBackground(Object container)
	{
		if (backgroundField != null)
		{
			try { return (Drawable)backgroundField.get(container); }
			catch (IllegalAccessException e) {}
		}
		
		return null;
	}
	
	public static Class getContainerClass()
	{
		return containerClass;
	}
}
