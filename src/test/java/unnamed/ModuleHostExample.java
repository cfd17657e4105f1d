package unnamed;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.systemui.SystemUiStandIn;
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
        // Called directly, before any hook exists, to compare with the hooked call below.
        System.out.println("Version.getVersionCode() before the module loads: " + Version.getVersionCode());
        XposedEntry entry = TestHost.startZygote();
        System.out.println("initZygote: module package " + AppState.packageName + ", " + TestHost.hookCount() + " hooks");
        // A package the module does not target, so its hook count shows what loading it adds.
        TestHost.loadPackage(entry, "com.example.other");
        System.out.println("handleLoadPackage(com.example.other): " + TestHost.hookCount() + " hooks");
        TestHost.loadPackage(entry, TestHost.MODULE);
        System.out.println("handleLoadPackage(" + TestHost.MODULE + "): " + TestHost.hookCount() + " hooks");
        // invokeHooked runs the method together with any hooks registered on it.
        System.out.println("Version.getVersionCode(): " + XposedBridge.invokeHooked(
                Version.class.getDeclaredMethod("getVersionCode"), null));

        // makeText goes through the toast hooks, so the returned view is the module's ToastView.
        Toast toast = (Toast) XposedBridge.invokeHooked(Toast.class.getDeclaredMethod("makeText",
                Context.class, CharSequence.class, int.class), null, context, "Saved", Toast.LENGTH_SHORT);
        ToastView view = (ToastView) toast.getView();
        System.out.printf("Toast.makeText: %s \"%s\", background %08X, gravity %d%n", view.getClass().getSimpleName(),
                ToastHooks.findFirstText(view), ((android.graphics.drawable.ColorDrawable) view.getBackground()).getColor(),
                toast.getGravity());

        ModuleTest.TestIme ime = Robolectric.buildService(ModuleTest.TestIme.class).get();
        // The service is shown and then hidden, and the two counts print the broadcasts each step
        // sent.
        XposedBridge.invokeHooked(InputMethodService.class.getDeclaredMethod("showWindow", boolean.class), ime, true);
        XposedBridge.invokeHooked(InputMethodService.class.getDeclaredMethod("hideWindow"), ime);
        System.out.println("InputMethodService show/hide: keyboard broadcasts shown " + TestHost.broadcasts(2)
                + ", hidden " + TestHost.broadcasts(1));

        SystemUiStandIn systemUi = TestHost.loadSystemUi(entry);
        System.out.println("handleLoadPackage(" + SystemUiStandIn.PACKAGE + "): " + TestHost.hookCount() + " hooks");
        FrameLayout statusBar = systemUi.statusBar();
        FrameLayout navigationBar = systemUi.navigationBar();
        TestHost.runBar(systemUi, statusBar);
        TestHost.runBar(systemUi, navigationBar);
        // The paint objects are taken from each bar's hook, so the icons helper can tell them
        // apart by identity.
        ColorFilterPaint statusPaints = ((StatusBarTintHook) TestHost.barHook(systemUi, statusBar)).owner.paints;
        ColorFilterPaint navigationPaints = ((BarThemeListener) TestHost.barHook(systemUi, navigationBar)).owner.barPaints;
        View statusIcons = statusBar.getChildAt(0);
        ViewGroup buttons = (ViewGroup) navigationBar.getChildAt(0);

        // Every group of sends is followed by a printout, so each line shows the bar's state after
        // exactly those intents.
        TestHost.send(TestHost.action(9, 0xFF3366CC, false));
        TestHost.send(TestHost.action(10, 0xFFFFFFFF, false));
        System.out.printf("status bar, app colours FF3366CC / icons FFFFFFFF: background %08X, icons %s%n",
                color(statusBar), icons(statusIcons, statusPaints));
        TestHost.send(TestHost.action(9, 0xFF3366CC, true));
        TestHost.send(TestHost.action(10, 0xFF000000, false));
        System.out.printf("status bar, translucent app / icons FF000000: background %08X, icons %s%n",
                color(statusBar), icons(statusIcons, statusPaints));

        TestHost.send(TestHost.action(3, 0xFF202020, false));
        TestHost.send(TestHost.action(5, 0xFFFFFFFF, false));
        System.out.printf("navigation bar, app colours FF202020 / icons FFFFFFFF: background %08X, buttons %s%n",
                color(buttons), icons(buttons.getChildAt(0), navigationPaints));
        TestHost.send(TestHost.action(4, 0xFFEEEEEE, false));
        // The printed labels tie these codes to the keyboard being shown and hidden.
        TestHost.send(new ActionIntent(2));
        System.out.printf("navigation bar, keyboard shown with edge colour FFEEEEEE: background %08X%n", color(buttons));
        TestHost.send(new ActionIntent(1));
        System.out.printf("navigation bar, keyboard hidden: background %08X%n", color(buttons));
        TestHost.send(TestHost.action(6, 0xFF000000, false));
        System.out.printf("navigation bar, icons FF000000: buttons %s%n", icons(buttons.getChildAt(0), navigationPaints));
        // Printed last, after every send above has changed the navigation bar.
        System.out.printf("navigation bar's answer to the colour request: %08X%n", TestHost.requestCurrentColor());
    }

    private static int color(View bar) {
        // Assumes the bar's background is a ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor();
    }

    /** Which of the hook's paints the icons are drawn with. */
    private static String icons(View icons, ColorFilterPaint paints) throws Exception {
        // Compared by reference to the hook's own paints; a paint that is neither of them prints
        // as "none".
        Object paint = TestHost.layerPaint(icons);
        return paint == paints.iconPaint ? "icon paint (black icons)" : paint == paints.tintPaint ? "tint paint" : "none";
    }
}
