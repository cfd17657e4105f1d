/*
 * Static view helpers: convert dp to pixels, look up a resource id by full name, find a view by a
 * ResourceNames index, and copy a List into an int array.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import java.util.Iterator;
import java.util.List;

public final class ViewUtils {
    static TypedValue tempValue;
    public static int navBarBackgroundId;
    public static int statusBarBackgroundId;

    /**
     * The result is truncated, e.g. 5 dp at density 1.5 gives 7 px.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Type and package are passed as null, so the name must be fully qualified. Returns 0 if the
     * view or its context is null or the name is unknown.
     */
    public static int getResourceId(View view, String resourceName) {
        int id = 0;
        if (view != null) {
            Context context = view.getContext();
            if (context != null) {
                id = context.getResources().getIdentifier(resourceName, null, null);
            }
        }
        return id;
    }

    /**
     * Resolves the indexed name against the view's resources, then searches only the view and its
     * descendants. Returns null if either step finds nothing.
     */
    public static View findViewByIndex(View view, int string) {
        View findViewById = null;
        if (view != null) {
             int id = ViewUtils.getResourceId(view, ResourceNames.getName(string));
             if (id != 0) {
                findViewById = view.findViewById(id);
            }
        }
        return findViewById;
    }

    /**
     * Each element must be a non-null Integer: a null throws NullPointerException when unboxed,
     * and any other type throws ClassCastException.
     */
    public static int[] toIntArray(List list) {
        int[] array = new int[list.size()];
        Iterator iterator = list.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            array[i] = ((Integer) iterator.next()).intValue();
            ++i;
        }
        return array;
    }
}
