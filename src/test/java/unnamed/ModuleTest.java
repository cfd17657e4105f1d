/*
 * Drives the module's hooks under Robolectric: TestHost starts the entry as the zygote would and
 * loads packages through it, and XposedBridge.invokeHooked runs a framework method with its hooks,
 * so each test reads what a hook changed on real toasts, views and windows. Settings are written
 * to the "colourview" preferences, and later changes are pushed with send(new ActionIntent(0)),
 * after which hooks and listeners hold the new values. Hook counts, broadcast counts and last
 * colours are all read back from TestHost, and the exact counts asserted rely on TestHost.reset
 * running before every test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.TestHost.action;
import static unnamed.TestHost.broadcasts;
import static unnamed.TestHost.idle;
import static unnamed.TestHost.lastColor;
import static unnamed.TestHost.layerPaint;
import static unnamed.TestHost.param;
import static unnamed.TestHost.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.systemui.SystemUiStandIn;
import com.flarejune.perfectcolorbar.kk.Version;

import de.robv.android.xposed.XposedBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the hooks do, run from the module's entry as Xposed calls it, or through the hook objects. */
@RunWith(RobolectricTestRunner.class)
public class ModuleTest {
    /**
     * The Robolectric application, used both to open the preferences and to look up the module's
     * singletons, so both work on the same settings file.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    private SharedPreferences prefs() {
        // The file ColourViewModule reads: iconAlpha and customImWindow written here show up in
        // the fields returned by getInstance.
        return context.getSharedPreferences("colourview", Context.MODE_WORLD_READABLE);
    }

    /**
     * getDeclaredMethod finds only methods declared by clazz itself, not inherited ones, and
     * throws NoSuchMethodException otherwise, which fails the test rather than yielding null.
     */
    private static Method method(Class<?> clazz, String name, Class<?>... types) throws Exception {
        return clazz.getDeclaredMethod(name, types);
    }

    @Test
    public void zygoteStartInstallsTheUnkeyedHooksAndEachPackageItsOwn() throws Throwable {
        // Starting the zygote alone hooks Toast.show, Toast.makeText,
        // InputMethodService.showWindow and hideWindow once each, and a hookCount of 4 shows
        // nothing else was hooked.
        XposedEntry entry = TestHost.startZygote();
        assertEquals(1, XposedBridge.getHooks(method(Toast.class, "show")).size());
        assertEquals(1, XposedBridge.getHooks(method(Toast.class, "makeText", Context.class, CharSequence.class, int.class)).size());
        assertEquals(1, XposedBridge.getHooks(method(InputMethodService.class, "showWindow", boolean.class)).size());
        assertEquals(1, XposedBridge.getHooks(method(InputMethodService.class, "hideWindow")).size());
        assertEquals(4, TestHost.hookCount());

        // A package that is not the module adds no hooks; only the module's own package gets the
        // Version hook.
        TestHost.loadPackage(entry, "com.example.other");
        assertEquals(4, TestHost.hookCount());
        TestHost.loadPackage(entry, TestHost.MODULE);
        assertEquals(1, XposedBridge.getHooks(method(Version.class, "getVersionCode")).size());

        // A second entry and a class loader that cannot see Version: with no URLs and a null
        // parent, URLClassLoader only delegates to the bootstrap loader, so the module's classes
        // do not resolve through it.
        XposedEntry elsewhere = TestHost.startZygote();
        de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam noVersion =
                new de.robv.android.xposed.callbacks.XC_LoadPackage.LoadPackageParam();
        noVersion.packageName = TestHost.MODULE;
        noVersion.classLoader = new URLClassLoader(new URL[0], null);
        // VersionModule's record is done: a Version that can't be found is dropped, not thrown.
        elsewhere.handleLoadPackage(noVersion);
    }

    @Test
    public void theModuleMakesVersionAnswer67() throws Throwable {
        // Unhooked, getVersionCode answers 0; once the module is loaded it answers 67 both through
        // invokeHooked and through a direct call.
        assertEquals(0, Version.getVersionCode());
        TestHost.loadModule();
        assertEquals(67, XposedBridge.invokeHooked(method(Version.class, "getVersionCode"), null));
        assertEquals(67, Version.getVersionCode());
    }

    @Test
    public void appliedSettingsReachTheHooksAndEveryListener() throws Throwable {
        TestHost.loadModule();
        // Percent in, fraction out: iconAlpha 40 is read as 0.4f (40 / 100), and customImWindow
        // false turns guardEnabled off.
        prefs().edit().putInt("iconAlpha", 40).putBoolean("customImWindow", false).commit();
        ColourViewModule settings = ColourViewModule.getInstance(context);
        assertEquals(0.4f, settings.iconAlpha, 0f);
        assertFalse(settings.guardEnabled);

        List<String> called = new ArrayList<>();
        // The first listener always throws; the second must still run, so one failing listener
        // does not stop the others.
        settings.addListener(s -> { throw new IllegalStateException(); });
        settings.addListener(s -> called.add("second"));
        // After the ActionIntent(0) broadcast the instance holds the new value, 70 read as 0.7f,
        // and the second listener has been called exactly once.
        prefs().edit().putInt("iconAlpha", 70).commit();
        send(new ActionIntent(0));
        assertEquals(0.7f, settings.iconAlpha, 0f);
        assertEquals(Collections.singletonList("second"), called);
    }

    /** An input method whose shown state the test sets, as the framework's window calls would. */
    public static class TestIme extends InputMethodService {
        /**
         * Set by the overrides below and read back through isInputViewShown, standing for whether
         * the keyboard window is up.
         */
        boolean shown;

        @Override
        public boolean isInputViewShown() {
            return shown;
        }

        @Override
        public void showWindow(boolean showInput) {
            // Replaces the framework's window work with a flag, so the hooks around showWindow and
            // hideWindow see the state the calls imply.
            shown = true;
        }

        @Override
        public void hideWindow() {
            shown = false;
        }
    }

    @Test
    public void keyboardShowAndHideAreBroadcastOnlyOnChange() throws Throwable {
        TestHost.startZygote();
        // The manager gets keyboard changes; its listener records imeVisible at each notification.
        ColorBarManager manager = ColorBarManager.getInstance(context, ColorMode.Default);
        List<Boolean> seen = new ArrayList<>();
        manager.addListener(m -> seen.add(m.imeVisible));
        TestIme ime = Robolectric.buildService(TestIme.class).get();
        Method show = method(InputMethodService.class, "showWindow", boolean.class);
        Method hide = method(InputMethodService.class, "hideWindow");

        // Two shows in a row give one broadcast of action 2 and one notification; the second show
        // finds the keyboard already visible.
        XposedBridge.invokeHooked(show, ime, true);
        XposedBridge.invokeHooked(show, ime, true);
        idle();
        assertEquals(1, broadcasts(2));
        assertTrue(manager.imeVisible);
        assertTrue(AppState.initialized);
        // Likewise two hides give one broadcast of action 1 and clear AppState.initialized, and
        // the listener has seen exactly one true, then one false.
        XposedBridge.invokeHooked(hide, ime);
        XposedBridge.invokeHooked(hide, ime);
        idle();
        assertEquals(1, broadcasts(1));
        assertFalse(AppState.initialized);
        assertEquals(java.util.Arrays.asList(true, false), seen);

        // The result hooks act on the hooked method's result: show with true sets initialized,
        // hide with false leaves it set, hide with true clears it.
        new ImeShowResultHook().afterHookedMethod(withResult(true));
        assertTrue(AppState.initialized);
        new ImeHideResultHook().afterHookedMethod(withResult(false));
        assertTrue(AppState.initialized);
        new ImeHideResultHook().afterHookedMethod(withResult(true));
        assertFalse(AppState.initialized);
    }

    /**
     * A hook param whose result is already set, as an after-hook sees it once the original method
     * has returned.
     */
    private static de.robv.android.xposed.XC_MethodHook.MethodHookParam withResult(Object result) {
        de.robv.android.xposed.XC_MethodHook.MethodHookParam param = param(null);
        param.setResult(result);
        return param;
    }

    @Test
    public void toastsBecomeToastViewsStyledFromTheSettings() throws Throwable {
        TestHost.startZygote();
        // Gravity "0" maps to Gravity.TOP, the offset 30 becomes the toast's y offset, and alpha
        // 50 percent gives 0x7F, 127 of 255, on a black background.
        prefs().edit().putString("toastGravity", "0").putInt("customToastOffset", 30)
                .putInt("customToastAlpha", 50).commit();
        Method makeText = method(Toast.class, "makeText", Context.class, CharSequence.class, int.class);
        // makeText is static, so the receiver is null; a duration of 5, neither LENGTH_SHORT nor
        // LENGTH_LONG, comes back as LENGTH_LONG.
        Toast toast = (Toast) XposedBridge.invokeHooked(makeText, null, context, "hello", 5);
        ToastView view = (ToastView) toast.getView();
        assertEquals("hello", ToastHooks.findFirstText(view));
        assertEquals(0x7F000000, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(Gravity.TOP, toast.getGravity());
        assertEquals(30, toast.getYOffset());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());

        // A toast built by hand with a message TextView never passes through makeText; the show
        // hook still swaps its view for a ToastView that keeps the text.
        Toast plain = new Toast(context);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText("plain");
        plain.setView(message);
        XposedBridge.invokeHooked(method(Toast.class, "show"), plain);
        assertTrue(plain.getView() instanceof ToastView);
        assertEquals("plain", ToastHooks.findFirstText(plain.getView()));

        // With customToast off and announced, makeText's own view is left in place.
        prefs().edit().putBoolean("customToast", false).commit();
        send(new ActionIntent(0));
        Toast untouched = (Toast) XposedBridge.invokeHooked(makeText, null, context, "hello", 0);
        assertFalse(untouched.getView() instanceof ToastView);
    }

    /** SystemUI's load through the module's entry, for the stand-in's bars. */
    private SystemUiStandIn systemUi() throws Throwable {
        return TestHost.loadSystemUi(TestHost.startZygote());
    }

    @Test
    public void statusBarHookPaintsIconsAndBackgroundFromBroadcasts() throws Throwable {
        SystemUiStandIn systemUi = systemUi();
        FrameLayout bar = TestHost.runBar(systemUi, systemUi.statusBar());
        // The hook's owner holds the paints, so the test can check which paint object each
        // broadcast put on the layer.
        BarColorApplier applier = ((StatusBarTintHook) TestHost.barHook(systemUi, bar)).owner;
        View contents = bar.getChildAt(0);

        // Action 10 with a non-black colour puts tintPaint on a hardware layer, black switches to
        // iconPaint, and the same action with the flag true resets currentColor to 0.
        send(action(10, 0xFF336699, false));
        assertSame(applier.paints.tintPaint, layerPaint(contents));
        assertEquals(View.LAYER_TYPE_HARDWARE, contents.getLayerType());
        send(action(10, Color.BLACK, false));
        assertSame(applier.paints.iconPaint, layerPaint(contents));
        send(action(10, 0xFF336699, true));
        assertEquals(0, applier.currentColor);

        // Action 9 paints the bar's background; with the flag true the background goes back to
        // SystemUiStandIn.STATUS_BACKGROUND_COLOR.
        send(action(9, 0xFF224466, false));
        assertEquals(0xFF224466, ((ColorDrawable) bar.getBackground()).getColor());
        send(action(9, 0xFF224466, true));
        assertEquals(SystemUiStandIn.STATUS_BACKGROUND_COLOR, ((ColorDrawable) bar.getBackground()).getColor());

        // Once announced, the cover colour is applied as the tint paint's PorterDuff filter
        // colour.
        prefs().edit().putBoolean("isColourStatusBarCover", true).putInt("statusBarCoverColor", 0xFF884422).commit();
        send(new ActionIntent(0));
        assertEquals(0xFF884422, ((PorterDuffColorFilter) applier.paints.tintPaint.getColorFilter()).getColor());
    }

    @Test
    public void navigationBarHookFollowsColoursKeyboardAndAnswersTheCurrentColour() throws Throwable {
        SystemUiStandIn systemUi = systemUi();
        FrameLayout bar = TestHost.runBar(systemUi, systemUi.navigationBar());
        BarBackgroundController controller = ((BarThemeListener) TestHost.barHook(systemUi, bar)).owner;
        ViewGroup buttons = (ViewGroup) bar.getChildAt(0);

        // On the navigation bar, action 5 with a colour sets tintPaint and action 6 with black
        // sets iconPaint on the first button; action 3 paints the button row's background and
        // action 4 only stores fallbackColor.
        send(action(5, 0xFF336699, false));
        assertSame(controller.barPaints.tintPaint, layerPaint(buttons.getChildAt(0)));
        send(action(6, Color.BLACK, false));
        assertSame(controller.barPaints.iconPaint, layerPaint(buttons.getChildAt(0)));
        send(action(3, 0xFF112233, false));
        assertEquals(0xFF112233, ((ColorDrawable) buttons.getBackground()).getColor());
        send(action(4, 0xFF445566, false));
        assertEquals(0xFF445566, controller.fallbackColor);

        // ActionIntent(2), the broadcast a keyboard show sends, swaps the background to
        // fallbackColor and holds it: action 3 then changes nothing visible until ActionIntent(1),
        // sent on hide, shows the last action-3 colour, 0xFF778899.
        send(new ActionIntent(2));
        assertEquals(0xFF445566, ((ColorDrawable) buttons.getBackground()).getColor());
        send(action(3, 0xFF778899, false));
        assertEquals(0xFF445566, ((ColorDrawable) buttons.getBackground()).getColor());
        send(new ActionIntent(1));
        assertEquals(0xFF778899, ((ColorDrawable) buttons.getBackground()).getColor());

        // With the bar running, the current-colour request answers Color.BLACK.
        assertEquals(Color.BLACK, TestHost.requestCurrentColor());
    }

    @Test
    public void screenOffResetsTheBarsFromBothSystemUiHooks() throws Throwable {
        SystemUiStandIn systemUi = systemUi();
        // Both bars run, so two hooks each react to the one screen-off broadcast: each of the five
        // actions is sent twice, leaving -1 as the last colour of action 10 and 0 for action 3.
        TestHost.runBar(systemUi, systemUi.statusBar());
        TestHost.runBar(systemUi, systemUi.navigationBar());
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        for (int actionId : new int[]{10, 5, 8, 9, 3}) {
            assertEquals(2, broadcasts(actionId));
        }
        assertEquals(-1, lastColor(10));
        assertEquals(0, lastColor(3));
    }

    @Test
    public void keyboardGuardSamplesAboveTheTopChildAndBroadcastsItsColours() throws Throwable {
        // A vertical window: a 100-pixel coloured strip above a 200-pixel dark keys view.
        LinearLayout keyboardWindow = new LinearLayout(context);
        keyboardWindow.setOrientation(LinearLayout.VERTICAL);
        View above = new View(context);
        above.setBackgroundColor(0xFFEECC22);
        View keys = new View(context);
        keys.setBackgroundColor(0xFF202020);
        keyboardWindow.addView(above, new LinearLayout.LayoutParams(-1, 100));
        keyboardWindow.addView(keys, new LinearLayout.LayoutParams(-1, 200));
        // getViewGroupState returns the same controller for the same group on every call.
        NavColorController controller = WindowViewHooks.getViewGroupState(keyboardWindow);
        assertSame(controller, WindowViewHooks.getViewGroupState(keyboardWindow));
        // Adding the group to the window manager and idling lays it out, so getWidth and getHeight
        // below are non-zero for createBitmap.
        WindowManager.LayoutParams imeWindow = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, android.graphics.PixelFormat.OPAQUE);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(keyboardWindow, imeWindow);
        idle();

        // After ActionIntent(2), drawing sends action 6 with black and action 4 with the first
        // child's colour, 0xFFEECC22.
        send(new ActionIntent(2));
        android.graphics.Bitmap screen = android.graphics.Bitmap.createBitmap(
                keyboardWindow.getWidth(), keyboardWindow.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        controller.drawNavColor(new android.graphics.Canvas(screen));
        assertEquals(Color.BLACK, lastColor(6));
        assertEquals(0xFFEECC22, lastColor(4));
    }

    /** An activity of the system's own package, for the disableSystemUI rule. */
    public static class SystemActivity extends Activity {
        @Override
        public ApplicationInfo getApplicationInfo() {
            // A copy of the activity's own info with the package set to "android", so code reading
            // getApplicationInfo sees a system package.
            ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
            info.packageName = "android";
            return info;
        }
    }

    @Test
    public void appWindowHooksResetTheBarsStretchToastsAndSkipSystemApps() throws Throwable {
        // The create hook on an ordinary activity sends each of the five bar actions once.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityCreateHook().afterHookedMethod(param(activity));
        for (int actionId : new int[]{10, 5, 8, 9, 3}) {
            assertEquals(1, broadcasts(actionId));
        }

        // A ToastView's animation style and a WRAP_CONTENT width go in; the layout hook widens it
        // to MATCH_PARENT, copies 42 into windowAnimations and turns on hardware acceleration.
        ToastView toast = new ToastView(context);
        toast.setAnimationStyle(42);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2);
        new LayoutParamsHook().beforeHookedMethod(param(null, toast, params, null, null));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        assertEquals(42, params.windowAnimations);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) != 0);

        // With disableSystemUI set and the process named as the module, a window whose activity
        // reports the "android" package gets no tinter.
        prefs().edit().putBoolean("disableSystemUI", true).commit();
        AppState.packageName = TestHost.MODULE;
        Activity system = Robolectric.buildActivity(SystemActivity.class).setup().get();
        assertNull(WindowViewHooks.obtainTinter((ViewGroup) system.getWindow().getDecorView()));
    }
}
