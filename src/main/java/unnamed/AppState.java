/*
 * Holds static state shared across the process; other classes read and write these fields
 * directly.
 */
package unnamed;

import android.graphics.Rect;
import android.util.DisplayMetrics;

public final class AppState {
    public static boolean initialized;
    public static int statusBarBackgroundId;
    public static String packageName;
    public static DisplayMetrics displayMetrics;
    public static Rect screenBounds = new Rect();
}
