package unnamed;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flarejune.perfectcolorbar.kk.Version;

import de.robv.android.xposed.XposedBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's run of the module (mvn -q test -Dtest=ModuleHostExample): Xposed's part done with
 * the stand-in host, printing what each hook did.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleHostExample {
    @Test
    public void run() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        TestHost.reset();
        System.out.println("Version.getVersionCode() before the module loads: " + Version.getVersionCode());
        XposedEntry entry = TestHost.startZygote();
        System.out.println("initZygote: module package " + AppState.packageName + ", " + TestHost.hookCount() + " hooks");
        TestHost.loadPackage(entry, "com.example.other");
        System.out.println("handleLoadPackage(com.example.other): " + TestHost.hookCount() + " hooks");
        TestHost.loadPackage(entry, TestHost.MODULE);
        System.out.println("handleLoadPackage(" + TestHost.MODULE + "): " + TestHost.hookCount() + " hooks");
        System.out.println("Version.getVersionCode(): " + XposedBridge.invokeHooked(
                Version.class.getDeclaredMethod("getVersionCode"), null));

        Toast toast = (Toast) XposedBridge.invokeHooked(Toast.class.getDeclaredMethod("makeText",
                Context.class, CharSequence.class, int.class), null, context, "Saved", Toast.LENGTH_SHORT);
        ToastView view = (ToastView) toast.getView();
        System.out.printf("Toast.makeText: %s \"%s\", background %08X, gravity %d%n", view.getClass().getSimpleName(),
                ToastHooks.findFirstText(view), ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor(),
                toast.getGravity());

        ModuleTest.TestIme ime = Robolectric.buildService(ModuleTest.TestIme.class).get();
        XposedBridge.invokeHooked(InputMethodService.class.getDeclaredMethod("showWindow", boolean.class), ime, true);
        XposedBridge.invokeHooked(InputMethodService.class.getDeclaredMethod("hideWindow"), ime);
        System.out.println("InputMethodService show/hide: keyboard broadcasts shown " + TestHost.broadcasts(2)
                + ", hidden " + TestHost.broadcasts(1));

        BarColorApplier statusBar = new BarColorApplier();
        FrameLayout host = new FrameLayout(context);
        host.addView(new android.view.View(context));
        new StatusBarTintHook(statusBar, (byte) 0).afterHookedMethod(TestHost.param(host));
        TestHost.send(TestHost.action(9, 0xFF3366CC, false));
        TestHost.send(TestHost.action(10, 0xFF3366CC, false));
        System.out.printf("SystemUI status bar: background %08X, icon paint %s%n", statusBar.colorDrawable.getColor(),
                TestHost.layerPaint(host.getChildAt(0)) == statusBar.paints.tintPaint ? "tinted" : "plain");
    }
}
