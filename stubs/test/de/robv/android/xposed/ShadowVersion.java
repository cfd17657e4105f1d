// Stand-in host's side (stubs/): on a phone the framework patches Version.getVersionCode() itself;
// here this Robolectric shadow routes the settings screen's own call through the hooks registered
// with XposedBridge. Unhooked, the original body answers.
package de.robv.android.xposed;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.flarejune.perfectcolorbar.kk.Version;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(Version.class)
public class ShadowVersion {
    private static boolean routing;

    @Implementation
    protected static int getVersionCode() throws Throwable {
        if (routing) {
            return reflector(VersionReflector.class).getVersionCode();
        }
        routing = true;
        try {
            return (Integer) XposedBridge.invokeHooked(Version.class.getDeclaredMethod("getVersionCode"), null);
        } finally {
            routing = false;
        }
    }

    @ForType(Version.class)
    interface VersionReflector {
        @Static
        @Direct
        int getVersionCode();
    }
}
