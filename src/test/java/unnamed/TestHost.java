package unnamed;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.reflect.Field;
import java.util.Map;

/** Loads the module as Xposed does, and clears the process-wide state that tests share. */
final class TestHost {
    static final String MODULE = "com.flarejune.perfectcolorbar.kk";

    static void reset() throws Exception {
        for (String[] field : new String[][]{{"ColourViewModule", "instance"}, {"ColorBarManager", "instance"},
                {"SystemBarTinter", "currentInstance"}, {"SystemBarTinter", "previousInstance"}}) {
            Field f = Class.forName("unnamed." + field[0]).getDeclaredField(field[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        AppState.initialized = false;
        AppState.packageName = null;
        Field hooks = XposedBridge.class.getDeclaredField("hooks");
        hooks.setAccessible(true);
        ((Map<?, ?>) hooks.get(null)).clear();
    }

    static XposedEntry startZygote() throws Throwable {
        XposedEntry entry = new XposedEntry();
        IXposedHookZygoteInit.StartupParam startup = new IXposedHookZygoteInit.StartupParam();
        startup.modulePath = "/data/app/" + MODULE + "-1.apk";
        entry.initZygote(startup);
        return entry;
    }

    static void loadPackage(XposedEntry entry, String packageName) throws Throwable {
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.classLoader = TestHost.class.getClassLoader();
        entry.handleLoadPackage(param);
    }

    /** The module as on a phone where it is active: zygote start, then the settings app's load. */
    static XposedEntry loadModule() throws Throwable {
        XposedEntry entry = startZygote();
        loadPackage(entry, MODULE);
        return entry;
    }
}
