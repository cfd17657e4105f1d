/*
 * Robolectric tests for the rules that the hooks rely on. They check how a HookRecord turns into a
 * lookup key and how HookSet.installHooks resolves, hooks, repeats and reports records. They check
 * how ModuleManager builds modules across groups and runs them per package, and which children
 * ViewVisibilityHook keeps out of a TintCanvas sample. The last tests cover ToastHooks' style and
 * text lookup. Each test first calls TestHost.reset(), because the tests share static state such
 * as AppState.packageName, the ColourViewModule instance and the hooks recorded by XposedBridge.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules under the hooks: records, installing, module wiring, draw decisions and toast styles. */
@RunWith(RobolectricTestRunner.class)
public class HookRulesTest {
    /**
     * An empty callback, used as the trailing argument of records so that they look like real hook
     * registrations.
     */
    private static final XC_MethodHook NOOP = new XC_MethodHook() {
    };
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void describeLeavesOutOnlyATrailingCallback() {
        // describe writes the class name of each argument value, so "x" becomes java.lang.String.
        // Only a trailing XC_MethodHook is dropped: in the next line the trailing 5 stays in the
        // list as java.lang.Integer.
        assertEquals("a.B#m(java.lang.String)", new HookRecord("a.B", "m", "x", NOOP).describe());
        assertEquals("a.B#m(java.lang.String,java.lang.Integer)", new HookRecord("a.B", "m", "x", 5).describe());
        assertEquals("a.B#m()", new HookRecord("a.B", "m").describe());
    }

    /** Adds its records on the first install only, so later installs see them as they were left. */
    static class Once extends HookSet {
        /**
         * Each row holds a class name, then a method name, then the parameter values and callback
         * passed on to addHook.
         */
        private final Object[][] records;
        /**
         * done[i] is copied onto the record built from records[i], so both arrays must line up by
         * index.
         */
        private final boolean[] done;
        /**
         * Set after the first hookPackage, so a later install registers no new records and only
         * works on those already in hooks.
         */
        private boolean added;
        /**
         * Cleared by a test to reach the path where an unresolved hook is logged instead of
         * thrown.
         */
        boolean throwOnError = true;

        Once(boolean[] done, Object[]... records) {
            this.records = records;
            this.done = done;
        }

        @Override
        protected void hookPackage(ClassLoader classLoader) {
            // The !added check ends the loop at once on every install after the first.
            for (int i = 0; !added && i < records.length; i++) {
                // Dropping elements 0 and 1 leaves only the parameter values and the callback.
                Object[] args = Arrays.copyOfRange(records[i], 2, records[i].length);
                // addHook returns the record it made, so its done flag can be set before
                // installHooks handles it.
                addHook((String) records[i][0], (String) records[i][1], args).done = done[i];
            }
            added = true;
        }

        @Override
        protected boolean shouldThrowOnError() {
            return throwOnError;
        }
    }

    @Test
    public void installResolvesClassRefsHooksConstructorsAndSkipsPendingRecords() throws Exception {
        // Three records: setTag with a ClassRef still to be resolved, setAlpha marked done, and an
        // empty method name, which the assertion below shows hooks the View(Context) constructor.
        Once module = new Once(new boolean[]{false, true, false},
                new Object[]{"android.view.View", "setTag", new ClassRef("java.lang.Object"), NOOP},
                new Object[]{"android.view.View", "setAlpha", float.class, NOOP},
                new Object[]{"android.view.View", "", Context.class, NOOP});
        module.installHooks(null);
        // Keys are built from the raw argument values, so the ClassRef shows in the key as
        // unnamed.ClassRef even after it has been resolved.
        HookRecord tag = (HookRecord) module.hooks.get("android.view.View#setTag(unnamed.ClassRef)");
        // float.class is itself a Class object, so its key reads java.lang.Class, not float.
        HookRecord alpha = (HookRecord) module.hooks.get("android.view.View#setAlpha(java.lang.Class)");
        // Installing replaced the ClassRef in hookArgs with the class it names.
        assertSame(Object.class, tag.hookArgs[0]);
        assertEquals(1, XposedBridge.getHooks(View.class.getDeclaredConstructor(Context.class)).size());

        // The unhook handles are kept to tell whether the second install hooked each record again.
        XC_MethodHook.Unhook tagUnhook = tag.unhook, alphaUnhook = alpha.unhook;
        module.installHooks(null);
        // The setTag record keeps the same unhook, while the record that began as done gets a new
        // one.
        assertSame(tagUnhook, tag.unhook);
        assertNotSame(alphaUnhook, alpha.unhook);
        // Each method still carries exactly one hook after two installs, so installing again does
        // not stack hooks.
        assertEquals(1, XposedBridge.getHooks(View.class.getDeclaredMethod("setTag", Object.class)).size());
        assertEquals(1, XposedBridge.getHooks(View.class.getDeclaredMethod("setAlpha", float.class)).size());

        Class inputMethodService = ColourViewModule.loadClass(0, null);
        // findPublicMethod and findMethodById, given the same id, must resolve to the same Method.
        Method byId = ColourViewModule.findPublicMethod(inputMethodService, 13);
        assertNotNull(byId);
        assertEquals(ColourViewModule.findMethodById(inputMethodService, 13), byId);
    }

    /**
     * Returns whatever run writes to System.err. The stream is restored in finally, so a throwing
     * run does not leave later output captured.
     */
    private static String stderrOf(Runnable run) {
        PrintStream old = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            run.run();
        } finally {
            System.setErr(old);
        }
        return out.toString();
    }

    @Test
    public void unresolvedHooksAreThrownLoggedOrDroppedWhenDone() {
        // Names a member that View does not have, with no parameter values before the callback.
        Object[] missing = {"android.view.View", "noSuchMember", NOOP};
        try {
            // With throwOnError left true, the failed lookup surfaces as NoSuchMethodError.
            new Once(new boolean[]{false}, missing).installHooks(null);
            fail("an unresolved hook is thrown");
        } catch (NoSuchMethodError expected) {
        }
        Once logging = new Once(new boolean[]{false}, missing);
        logging.throwOnError = false;
        // With throwOnError false, the failure is written to stderr and includes the member name.
        assertTrue(stderrOf(() -> logging.installHooks(null)).contains("noSuchMember"));
        // A record already marked done is neither hooked nor reported.
        assertEquals("", stderrOf(() -> new Once(new boolean[]{true}, missing).installHooks(null)));
    }

    public static class Base extends HookSet {
        /**
         * Counts calls to hookPackage, which is how the tests see when a module was installed.
         */
        int installs;

        @Override
        protected void hookPackage(ClassLoader classLoader) {
            installs++;
        }
    }

    public static class Missing extends HookSet {
        @Override
        protected void hookPackage(ClassLoader classLoader) {
        }
    }

    /**
     * Built by the manager with the Base module that another group registered; the test checks
     * only that field, not what the String parameter receives.
     */
    public static class Dependent extends Base {
        final Base base;

        public Dependent(Base base, String notAModule) {
            this.base = base;
        }
    }

    /**
     * Needs a Missing, which no group lists, so the manager never builds it.
     */
    public static class Orphan extends Missing {
        public Orphan(Missing missing) {
        }
    }

    public static class KeyedGroup extends ModuleGroup {
        @Override
        protected List getModuleEntries() {
            // Mixes a module with a dependency, one that cannot be satisfied and a class that is
            // not a HookSet at all.
            return Arrays.asList(new ModuleEntry(Dependent.class, "d"), new ModuleEntry(Orphan.class, "o"),
                    new ModuleEntry(String.class, "not a module"));
        }
    }

    public static class UnkeyedGroup extends ModuleGroup {
        @Override
        protected List getModuleEntries() {
            return Collections.singletonList(new ModuleEntry(Base.class, "b"));
        }
    }

    static class Manager extends ModuleManager {
        @Override
        public void start() {
            // The keyed group is loaded before the group that supplies Base, so its Dependent can
            // only be built once applyPending runs after both loads.
            loadModule(new HookedPackage("pkg.keyed"), KeyedGroup.class);
            loadModule(new HookedPackage(), UnkeyedGroup.class);
            applyPending();
        }

        @Override
        public void stop() {
        }
    }

    @Test
    public void pendingModulesResolveAcrossGroupsAndKeyedGroupsRunOnlyForTheirPackage() {
        Manager manager = new Manager();
        manager.start();
        Base base = (Base) manager.findModule(Base.class.getName());
        Dependent dependent = (Dependent) manager.findModule(Dependent.class.getName());
        assertSame(base, dependent.base);
        assertNull(manager.findModule(Orphan.class.getName()));
        // Base installs once during start, since its group has no package key. Dependent waits for
        // its own package.
        assertEquals(1, base.installs);
        assertEquals(0, dependent.installs);
        // Dispatching another package leaves the keyed module uninstalled.
        manager.dispatch("pkg.other", new HookedPackage("pkg.other"));
        assertEquals(0, dependent.installs);
        manager.dispatch("pkg.keyed", new HookedPackage("pkg.keyed"));
        assertEquals(1, dependent.installs);
        // The keyed dispatch does not install Base a second time.
        assertEquals(1, base.installs);
    }

    @Test
    public void startTakesThePackageFromTheModulePath() {
        HookModule module = new HookModule();
        // The package name is the text between the directory and the '-':
        // "/data/app/com.example.colours-2.apk" gives "com.example.colours".
        module.name = "/data/app/com.example.colours-2.apk";
        module.start();
        assertEquals("com.example.colours", AppState.packageName);
        HookModule unnamed = new HookModule();
        unnamed.name = "/system/framework/colours.apk";
        try {
            unnamed.start();
            fail("a path without '-' has no package name");
        } catch (StringIndexOutOfBoundsException expected) {
        }
    }

    /**
     * Builds a hook call for the child's parent with arguments (canvas, child, 0L) and runs the
     * before hook. The result is null when the hook set none, and false when it skipped the draw.
     */
    private Object decide(TintCanvas canvas, View child) {
        XC_MethodHook.MethodHookParam param = TestHost.param(child.getParent(), canvas, child, 0L);
        new ViewVisibilityHook().beforeHookedMethod(param);
        return param.getResult();
    }

    /**
     * Enough rows make the list scroll, so a list can be tested both at its top and scrolled.
     */
    private static ListView list(Context context, int items) {
        ListView list = new ListView(context);
        String[] rows = new String[items];
        Arrays.fill(rows, "row");
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        return list;
    }

    @Test
    public void childrenThatCanHideTheBarColourAreLeftOutOfTheSample() {
        FrameLayout window = new FrameLayout(context);
        View plain = new View(context);
        View thin = new View(context);
        SurfaceView surface = new SurfaceView(context);
        ListView scrolled = list(context, 100);
        ListView atTop = list(context, 100);
        window.addView(plain, new FrameLayout.LayoutParams(320, 400));
        window.addView(thin, new FrameLayout.LayoutParams(320, 3));
        window.addView(surface, new FrameLayout.LayoutParams(320, 400));
        window.addView(scrolled, new FrameLayout.LayoutParams(320, 400));
        window.addView(atTop, new FrameLayout.LayoutParams(320, 400));
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(window,
                new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, 0, PixelFormat.OPAQUE));
        scrolled.setSelection(50);
        TestHost.idle();

        // A 10-pixel-high sample bitmap. setCanvasWidth(320, 480) gives the size of the area the
        // dirty rect is checked against.
        TintCanvas canvas = new TintCanvas(Bitmap.createBitmap(320, 10, Bitmap.Config.ARGB_8888), context);
        canvas.setCanvasWidth(320, 480);
        DirtyRect bottom = new DirtyRect(VerticalEdge.BOTTOM);
        bottom.setBounds(0, 0, 320, 10);
        canvas.setCallback(bottom);
        // A full-height plain view is drawn. A 3-pixel view and a SurfaceView are left out, and
        // only one of the three decisions counts as a draw.
        assertNull(decide(canvas, plain));
        assertEquals(false, decide(canvas, thin));
        assertEquals(false, decide(canvas, surface));
        assertEquals(1, canvas.getDrawCount());
        // At the bottom edge, even the list that was not scrolled is left out.
        assertEquals(false, decide(canvas, atTop));
        // The rect is moved to rows 500–510, past the 480 given above, and then the plain view is
        // left out too.
        bottom.offset(0, 500);
        assertEquals(false, decide(canvas, plain));

        DirtyRect top = new DirtyRect(VerticalEdge.TOP);
        top.setBounds(0, 0, 320, 10);
        canvas.setCallback(top);
        // At the top edge both lists are drawn until drawing is enabled. After that, only the
        // scrolled list is dropped.
        assertNull(decide(canvas, atTop));
        assertNull(decide(canvas, scrolled));
        canvas.setDrawEnabled(true);
        assertNull(decide(canvas, atTop));
        assertEquals(false, decide(canvas, scrolled));
    }

    @Test
    public void toastStyleMapsGravityAndUsesTheFailColoursWithoutATinter() {
        // The settings object is shared, and each call to buildToastStyle reads its current
        // fields.
        ColourViewModule settings = ColourViewModule.getInstance(null);
        settings.customToastOffset = 12;
        settings.customToastAlpha = 0.5f;
        // Pairs of toastGravity setting and expected gravity: 48, 80 and 17 are Android's TOP,
        // BOTTOM and CENTER. A setting of 7 also gives 80.
        int[][] gravities = {{0, 48}, {1, 80}, {2, 17}, {7, 80}};
        for (int[] gravity : gravities) {
            settings.toastGravity = gravity[0];
            ViewState state = ToastHooks.buildToastStyle(context, 0xFF123456);
            assertEquals(gravity[1], state.gravity);
            // With no tinter, the colour passed in is ignored in favour of the fail colours.
            assertEquals(settings.toastFailColor, state.color);
            assertEquals(settings.toastFailIconColor, state.textColor);
            assertEquals(12, state.yOffset);
            assertEquals(0.5f, state.alpha, 0f);
        }
        settings.customToast = false;
        // With customToast off the style is disabled, and the colour passed in comes back
        // unchanged.
        ViewState off = ToastHooks.buildToastStyle(context, 0xFF123456);
        assertFalse(off.enabled);
        assertEquals(0xFF123456, off.color);
    }

    @Test
    public void firstTextIsFoundDepthFirst() {
        LinearLayout root = new LinearLayout(context);
        LinearLayout branch = new LinearLayout(context);
        LinearLayout deep = new LinearLayout(context);
        TextView empty = new TextView(context);
        TextView deepText = new TextView(context);
        deepText.setText("deep");
        TextView later = new TextView(context);
        later.setText("later");
        deep.addView(deepText);
        branch.addView(empty);
        branch.addView(deep);
        root.addView(branch);
        root.addView(later);
        // The empty TextView is passed over, and the text nested in the first branch wins over its
        // later sibling.
        assertEquals("deep", ToastHooks.findFirstText(root));
        assertEquals("later", ToastHooks.findFirstText(later));
        // A TextView with no text yields null, not an empty string.
        assertNull(ToastHooks.findFirstText(empty));
    }
}
