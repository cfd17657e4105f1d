/*
 * Drives actMain through Robolectric's activity controller after TestHost has loaded the module,
 * then checks the settings screen, the colour picker dialog, the blacklist screen and back
 * handling by reading preferences, summaries, dialogs, toasts and TestHost's broadcast counts.
 * Most steps end with idle() so posted work has run before the asserts. Preferences are read from
 * the same "colourview" file the fragments write to.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;
import static unnamed.TestHost.idle;
import static unnamed.TestHost.settle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flarejune.perfectcolorbar.kk.R;
import com.flarejune.perfectcolorbar.kk.ui.ColorPickerPreference;
import com.flarejune.perfectcolorbar.kk.ui.actMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

/** The settings app's screens and actions, each started from actMain as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {
    /**
     * Set by launch and replaced when a test recreates the activity; tests use it to pause, resume
     * and save state.
     */
    private ActivityController<actMain> controller;
    private actMain activity;

    @Before
    public void setUp() throws Throwable {
        TestHost.reset();
    }

    /**
     * The module must be loaded before the activity is built, or actMain finishes at once, as the
     * reboot-tip test shows.
     */
    private void launch() throws Throwable {
        TestHost.loadModule();
        controller = Robolectric.buildActivity(actMain.class).setup();
        activity = controller.get();
        idle();
    }

    private ColourSettingsFragment settings() {
        return (ColourSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.prefFragment);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("colourview", Context.MODE_WORLD_READABLE);
    }


    /**
     * Clicks as a tap would, which can open a dialog or a sub-screen; idle runs what the click
     * posted.
     */
    private void click(String key) {
        settings().findPreference(key).performClick(settings().getPreferenceScreen());
        idle();
    }

    /** The framework's own back handling (Robolectric's shadow only finishes the activity). */
    private void back() {
        // @Direct calls Activity.onBackPressed itself, so the fragment back stack is popped before
        // the activity finishes.
        reflector(BackReflector.class, activity).onBackPressed();
        idle();
    }

    @ForType(android.app.Activity.class)
    interface BackReflector {
        @Direct
        void onBackPressed();
    }

    private MenuItem applyItem() {
        // findItem takes an item id, so the apply item is the one registered under the
        // R.string.apply id.
        return shadowOf(activity).getOptionsMenu().findItem(R.string.apply);
    }

    @Test
    public void launcherStartShowsTheSettingsUnderTheAppTitle() throws Throwable {
        launch();
        // The module is loaded, so the activity stays open and the settings fragment is in place.
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertNotNull(settings().findPreference("enable"));
    }

    @Test
    public void withoutTheModuleTheRebootTipShowsAndTheActivityFinishes() {
        // No loadModule: the activity finishes on start and shows the reboot tip as a toast.
        activity = Robolectric.buildActivity(actMain.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.rebootTipMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applySendsTheConfigOnceAndHidesItselfUntilTheNextEdit() throws Throwable {
        launch();
        // One apply gives one action-0 broadcast and the update tip, then the item hides until a
        // setting changes.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, applyItem());
        assertEquals(1, TestHost.broadcasts(0));
        assertEquals(activity.getString(R.string.configUpdateTipMessage), ShadowToast.getTextOfLatestToast());
        assertFalse(applyItem().isVisible());

        ((CheckBoxPreference) settings().findPreference("removeTranslucent")).setChecked(true);
        // A change brings the item back with its icon; pausing with a pending change sends again,
        // and a second pause with nothing new sends nothing.
        assertTrue(applyItem().isVisible());
        assertNotNull(applyItem().getIcon());
        controller.pause();
        assertEquals(2, TestHost.broadcasts(0));
        controller.pause();
        assertEquals(2, TestHost.broadcasts(0));
    }

    @Test
    public void dependencyRulesFollowTheStoredValues() throws Throwable {
        launch();
        // dynamicTimeOut starts disabled and is enabled once dynamicColour is unchecked.
        assertFalse(settings().findPreference("dynamicTimeOut").isEnabled());
        ((CheckBoxPreference) settings().findPreference("dynamicColour")).setChecked(false);
        assertTrue(settings().findPreference("dynamicTimeOut").isEnabled());
        // Written straight to the preferences, enable false disables the three groups at once;
        // colourStatusBar follows only after pause and resume.
        prefs().edit().putBoolean("enable", false).commit();
        for (String key : new String[]{"blackList", "colourOption", "OtherOption"}) {
            assertFalse(key, settings().findPreference(key).isEnabled());
        }
        controller.pause().resume();
        assertFalse(settings().findPreference("colourStatusBar").isEnabled());
    }

    @Test
    public void summariesShowTheCountTheModeAndTheGravity() throws Throwable {
        launch();
        // Two packages make the count 2; mode "4" is shown as "Custom" and enables the cover
        // option; gravity "0" is shown as "Top".
        prefs().edit().putStringSet("blackList", new HashSet<>(Arrays.asList("a.b", "c.d"))).commit();
        ((ListPreference) settings().findPreference("colourMode")).setValue("4");
        ((ListPreference) settings().findPreference("toastGravity")).setValue("0");
        assertEquals(String.format(activity.getString(R.string.blackListSummary), 2),
                settings().findPreference("blackList").getSummary().toString());
        assertEquals("Custom", settings().findPreference("colourMode").getSummary().toString());
        assertTrue(settings().findPreference("isColourStatusBarCover").isEnabled());
        assertEquals("Top", settings().findPreference("toastGravity").getSummary().toString());
        // The about title carries the version name "1.0", and after launch iconAlpha is stored as
        // 100.
        assertEquals(String.format(activity.getString(R.string.aboutTitle), "1.0"),
                settings().findPreference("about").getTitle().toString());
        assertEquals(100, prefs().getInt("iconAlpha", 0));
    }

    /**
     * Depth-first search of the dialog's views; returns the first ColorPickerDialog found, or
     * null.
     */
    private static ColorPickerDialog findPicker(View view) {
        if (view instanceof ColorPickerDialog) {
            return (ColorPickerDialog) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerDialog found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private ColorPickerDialog openPicker(String key) {
        click(key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerDialog picker = findPicker(dialog.getWindow().getDecorView());
        // Lets up to 200 ms of delayed main-thread work run, so the picker has its values before
        // the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return picker;
    }

    @Test
    public void pickingAColourUpdatesEveryFieldAndOkStoresIt() throws Throwable {
        launch();
        ColorPickerDialog picker = openPicker("toastFailColor");
        // The field shows eight hex digits, alpha first.
        assertEquals("CC000000", picker.colorCodeField.getText().toString());

        // Six digits and non-hex text are both ignored, leaving 0xCC000000; eight digits are taken
        // as ARGB.
        picker.colorCodeField.setText("FF3366");
        picker.colorCodeField.setText("GGGGGGGG");
        assertEquals(0xCC000000, picker.getCurrentColor());
        picker.colorCodeField.setText("80336699");
        assertEquals(0x80336699, picker.getCurrentColor());
        // 0x80336699 splits into A=128, R=0x33=51, G=0x66=102, B=0x99=153, shown three digits wide
        // in the RGB label and mirrored by the red bar's progress.
        assertEquals(0x33, picker.redSeekBar.getProgress());
        assertEquals("RGB: A=128,R=051,G=102,B=153", picker.rgbLabel.getText().toString());

        // Moving the green bar to 0 clears only the green byte, 0x80336699 becoming 0x80330099,
        // and rewrites the code field.
        picker.seekBarListener.onProgressChanged(picker.greenSeekBar, 0, true);
        assertEquals(0x80330099, picker.getCurrentColor());
        assertEquals("80330099", picker.colorCodeField.getText().toString());

        View square = picker.colorPickerView;
        long now = SystemClock.uptimeMillis();
        // A touch at the square's top-left corner picks white while keeping the alpha of 0x80, so
        // luma Y is 255.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(0x80FFFFFF, picker.getCurrentColor());
        assertTrue(picker.hsvLabel.getText().toString().startsWith("HSV: H="));
        assertTrue(picker.yuvLabel.getText().toString().startsWith("YUV: Y=255"));

        // OK stores the colour and updates pendingColour and the circle in the preference's widget
        // frame; Cancel below leaves the stored 0xFF112233.
        picker.colorCodeField.setText("FF112233");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0xFF112233, prefs().getInt("toastFailColor", 0));
        Preference colour = settings().findPreference("toastFailColor");
        assertEquals(0xFF112233, ((ColorPickerPreference) colour).pendingColour);
        ViewGroup widget = colour.getView(null, null).findViewById(android.R.id.widget_frame);
        assertEquals(0xFF112233, ((ColorCircleDrawable) ((android.widget.ImageView) widget.getChildAt(0)).getDrawable()).getColor());

        picker = openPicker("toastFailColor");
        picker.colorCodeField.setText("FF445566");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(0xFF112233, prefs().getInt("toastFailColor", 0));
    }

    @Test
    public void anOpenPickerSurvivesRecreation() throws Throwable {
        launch();
        // The typed colour is never stored; it must come back in the reopened dialog after the
        // activity is torn down.
        openPicker("navGuardColor").colorCodeField.setText("FF00FF00");
        // The saved state goes through a parcel, as when the system restores the activity.
        Bundle saved = new Bundle();
        controller.pause().saveInstanceState(saved).stop().destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The restored activity gets the bundle read back from the parcel with the test's class
        // loader.
        controller = Robolectric.buildActivity(actMain.class).setup(parcel.readBundle(getClass().getClassLoader()));
        activity = controller.get();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0xFF00FF00, findPicker(dialog.getWindow().getDecorView()).getCurrentColor());
    }

    /**
     * fractions holds x, y pairs relative to the view, turned into window coordinates; the first
     * pair is ACTION_DOWN, the last ACTION_UP, the rest ACTION_MOVE. Eight values give DOWN, MOVE,
     * MOVE, UP; a single pair sends only DOWN.
     */
    private static void drag(View window, View view, float... fractions) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < fractions.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == fractions.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i, action,
                    at[0] + fractions[i] * view.getWidth(), at[1] + fractions[i + 1] * view.getHeight(), 0));
        }
        idle();
    }

    @Test
    public void onPhoneScreensThePickerScrollsToEveryPartAndDragsStillPick() throws Throwable {
        // Each qualifier is a small phone screen; reset and launch run again per screen so no
        // state carries over.
        for (String screen : new String[]{"w320dp-h533dp", "w360dp-h640dp"}) {
            RuntimeEnvironment.setQualifiers(screen);
            TestHost.reset();
            launch();
            ColorPickerDialog picker = openPicker("toastFailColor");
            View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            ScrollView scroll = (ScrollView) picker.getChildAt(0);
            // Upwards, as a scroll would go: the square keeps the drag and picks where it ends.
            drag(window, picker.colorPickerView, 0.3f, 0.7f, 0.3f, 0.4f, 0.3f, 0.1f, 0.3f, 0.1f);
            // The drag went from 0.7 to 0.1 of the square's height; the scroll view stayed at 0
            // and the picked colour's value is above 0.8, near the top.
            assertEquals(screen, 0, scroll.getScrollY());
            float[] hsv = new float[3];
            Color.colorToHSV(picker.getCurrentColor(), hsv);
            assertTrue(screen, hsv[2] > 0.8f);

            for (View view : new View[]{picker.colorPickerView, picker.colorCodeField, picker.findViewById(R.id.previewPanel),
                    picker.rgbLabel, picker.hsvLabel, picker.yuvLabel, picker.redSeekBar, picker.greenSeekBar, picker.blueSeekBar}) {
                // Each part, once scrolled to, must have a height and be fully visible.
                view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
                idle();
                Rect shown = new Rect();
                assertTrue(screen, view.getHeight() > 0 && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight());
            }
            // Dragging the blue bar from 0.1 to 0.9 of its width must push blue above 180.
            drag(window, picker.blueSeekBar, 0.1f, 0.5f, 0.5f, 0.5f, 0.9f, 0.5f, 0.9f, 0.5f);
            assertTrue(screen, Color.blue(picker.getCurrentColor()) > 180);
        }
    }

    private static void install(String packageName, String label, String versionName) {
        // Registers the package with a label, a version name and an icon so the blacklist can list
        // it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setApplicationIcon(packageName, new android.graphics.drawable.ColorDrawable(0xFF336699));
    }

    private static List<String> labels(ListView list) {
        List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's AppVersion summary, which here is the app label.
            labels.add(((AppVersion) list.getAdapter().getItem(i)).summary);
        }
        return labels;
    }

    @Test
    public void blacklistLoadsTogglesFiltersAndSavesTheChosenPackages() throws Throwable {
        // Two packages plus this app give three rows, ordered ignoring case: "alpha tool" before
        // "Beta".
        install("org.beta", "Beta", "v2.0.1-rc");
        install("org.alpha", "alpha tool", "1.5");
        launch();
        click("blackList");
        assertEquals(activity.getString(R.string.blackListTitle), activity.getTitle().toString());
        BlacklistFragment blacklist = (BlacklistFragment) activity.getFragmentManager().findFragmentById(R.id.prefFragment);
        ListView list = blacklist.listView;
        settle(() -> list.getAdapter().getCount() == 3);
        // The first load shows a ProgressDialog that is dismissed once the rows are in.
        android.app.Dialog firstLoad = ShadowDialog.getLatestDialog();
        assertTrue(firstLoad instanceof android.app.ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("alpha tool", "Beta", "Colour Bars"), labels(list));

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("org.beta", ((TextView) row.findViewById(R.id.app_pkg)).getText().toString());
        // The version name "v2.0.1-rc" is shown as "2.0.1".
        assertEquals("2.0.1", ((TextView) row.findViewById(R.id.app_version)).getText().toString());
        settle(() -> ((android.widget.ImageView) row.findViewById(R.id.app_icon)).getDrawable() != null);
        // Clicking row 1 marks it chosen; the query then filters ignoring case, and an empty query
        // brings all three back.
        list.performItemClick(row, 1, 1);
        assertTrue(row.isActivated());

        blacklist.searchView.setQuery("ALPHA", false);
        settle(() -> labels(list).equals(Arrays.asList("alpha tool")));
        blacklist.searchView.setQuery("", false);
        settle(() -> labels(list).size() == 3);
        MenuItem filter = shadowOf(activity).getOptionsMenu().findItem(R.id.filter);
        // The filter shows only chosen packages and stays checked; in the empty state its icon is
        // tinted 0xFFD3564B.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, filter);
        settle(() -> labels(list).equals(Arrays.asList("Beta")));
        assertTrue(filter.isChecked());
        filter.getIcon().setState(new int[0]);
        assertEquals(0xFFD3564B, ((android.graphics.PorterDuffColorFilter) filter.getIcon().getCurrent().getColorFilter()).getColor());

        // Back saves the chosen set and the summary count becomes 1.
        back();
        assertEquals(new HashSet<>(Arrays.asList("org.beta")), prefs().getStringSet("blackList", null));
        assertEquals(String.format(activity.getString(R.string.blackListSummary), 1),
                settings().findPreference("blackList").getSummary().toString());

        // The same fragment attached again loads its list again.
        activity.getFragmentManager().beginTransaction().replace(R.id.prefFragment, blacklist).commit();
        idle();
        // A new progress dialog, not the first one, shows the second load, and it too is
        // dismissed.
        assertNotSame(firstLoad, ShadowDialog.getLatestDialog());
        settle(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void testToastSendsTheConfigAndShowsASecondLater() throws Throwable {
        launch();
        // The click sends the config at once; the test toast appears only after exactly 1000 ms,
        // not at 999.
        click("toastTest");
        assertEquals(1, TestHost.broadcasts(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(activity.getString(R.string.testMessage).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(activity.getString(R.string.testMessage), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToTheSettingsThenClosesAndAFinishedActivityPostsTheExit() throws Throwable {
        launch();
        // The first back pops the blacklist and restores the title; the second finishes the
        // activity and sets shouldExit.
        click("blackList");
        back();
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertTrue(settings() instanceof ColourSettingsFragment);
        back();
        assertTrue(activity.isFinishing());
        assertTrue(actMain.shouldExit());

        // Destroying the finished activity posts an ExitRunnable, read here by reflection from the
        // head of the main queue's mMessages list.
        android.app.ActivityThread.currentActivityThread().getInstrumentation().callActivityOnDestroy(activity);
        java.lang.reflect.Field head = android.os.MessageQueue.class.getDeclaredField("mMessages");
        head.setAccessible(true);
        Message posted = (Message) head.get(Looper.getMainLooper().getQueue());
        assertTrue(posted.getCallback() instanceof ExitRunnable);
        // Never run: it ends the process.
        posted.getTarget().removeCallbacks(posted.getCallback());
    }
}
