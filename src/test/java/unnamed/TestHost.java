package unnamed;

import com.android.systemui.SystemUiStandIn;

import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import de.robv.android.xposed.XC_MethodHook;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;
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
        loadPackage(entry, packageName, TestHost.class.getClassLoader());
    }

    private static void loadPackage(XposedEntry entry, String packageName, ClassLoader classLoader) {
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = packageName;
        param.classLoader = classLoader;
        entry.handleLoadPackage(param);
    }

    /** SystemUI's load, with the stand-in's loader that holds its bar classes. */
    static SystemUiStandIn loadSystemUi(XposedEntry entry) {
        SystemUiStandIn systemUi = new SystemUiStandIn(RuntimeEnvironment.getApplication());
        loadPackage(entry, SystemUiStandIn.PACKAGE, systemUi.classLoader);
        return systemUi;
    }

    /** SystemUI runs the bar's hooked member, as it does when it sets the bar up. */
    static FrameLayout runBar(SystemUiStandIn systemUi, FrameLayout bar) throws Throwable {
        XposedBridge.invokeHooked(systemUi.hookedMember(bar), bar);
        return bar;
    }

    /** The module's hook object on the bar's member. */
    static Object barHook(SystemUiStandIn systemUi, FrameLayout bar) throws Exception {
        return XposedBridge.getHooks(systemUi.hookedMember(bar)).get(0);
    }

    /** The module as on a phone where it is active: zygote start, then the settings app's load. */
    static XposedEntry loadModule() throws Throwable {
        XposedEntry entry = startZygote();
        loadPackage(entry, MODULE);
        return entry;
    }

    static int hookCount() throws Exception {
        Field hooks = XposedBridge.class.getDeclaredField("hooks");
        hooks.setAccessible(true);
        return ((Map<?, List<?>>) hooks.get(null)).values().stream().mapToInt(List::size).sum();
    }

    /** A hooked call's parameters, for hook objects whose member this Android lacks. */
    static XC_MethodHook.MethodHookParam param(Object thisObject, Object... args) {
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.thisObject = thisObject;
        param.args = args;
        return param;
    }

    static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a broadcast to the receivers registered with the application, and delivers it. */
    static void send(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    static Intent action(int actionId, int newColor, boolean translucent) {
        return new ActionIntent(actionId).putExtra("newColor", newColor).putExtra("translucent", translucent);
    }

    /** How many broadcasts of this action id were sent so far. */
    static int broadcasts(int actionId) {
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return (int) sent.stream().filter(i -> EncodedStrings.getString(actionId).equals(i.getAction())).count();
    }

    /** The colour extra of the last broadcast of this action id. */
    static int lastColor(int actionId) {
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (EncodedStrings.getString(actionId).equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("newColor", 0);
            }
        }
        throw new AssertionError("no broadcast " + actionId);
    }

    /** Sends the ordered request for the navigation bar's colour (action 7); returns the answer. */
    static int requestCurrentColor() {
        int[] answer = {0};
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new ActionIntent(7), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answer[0] = getResultExtras(true).getInt("currentColor");
            }
        }, null, -1, null, null);
        idle();
        return answer[0];
    }

    static Object layerPaint(View view) throws Exception {
        Field paint = View.class.getDeclaredField("mLayerPaint");
        paint.setAccessible(true);
        return paint.get(view);
    }

    /** Lets the list's worker threads finish and their results reach the main thread. */
    static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the background work did not finish");
        }
    }
}
