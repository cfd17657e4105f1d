/*
 * Robolectric tests for the rules under the settings screens: version parsing in AppVersion,
 * AppListAdapter's search and checked-only filter, TaskQueue ordering and generation-based
 * cancelling, PreferenceDependencyManager outcomes, and DelayedTask timing. The filter runs
 * asynchronously, so the searches wait on the row count through TestHost.settle. The timer test
 * mixes real sleeps with main-looper idling, because both kinds of time decide when a tick fires.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.preference.Preference;

import com.flarejune.perfectcolorbar.kk.R;
import com.flarejune.perfectcolorbar.kk.ui.actMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules under the settings screens: versions, app lists, the icon queue, dependencies, timers. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /**
     * The label goes into summary and the package into title. The search test matches queries
     * against these two fields.
     */
    private static AppVersion app(String label, String packageName, boolean checked) {
        AppVersion app = new AppVersion();
        app.summary = label;
        app.title = packageName;
        app.enabled = checked;
        return app;
    }

    @Test
    public void versionKeepsOnlyADottedNumber() {
        AppVersion app = new AppVersion();
        // Only the dotted number is kept: "v1.2.3-beta" gives "1.2.3".
        app.setVersion("v1.2.3-beta");
        assertEquals("1.2.3", app.getVersion());
        // A lone number, an empty string, null and text with no digits all leave the stored
        // version as it was.
        for (String ignored : new String[]{"5", "", null, "beta"}) {
            app.setVersion(ignored);
            assertEquals("1.2.3", app.getVersion());
        }
    }

    /** Filters as the search field does, and waits for the rows. */
    private static void filter(AppListAdapter adapter, String query, int rows) throws InterruptedException {
        // Filtering finishes off the calling thread, so the row count is polled instead of read at
        // once.
        adapter.getFilter().filter(query);
        TestHost.settle(() -> adapter.getCount() == rows);
    }

    @Test
    public void searchMatchesLabelOrPackageAndTheFilterShowsCheckedOnly() throws InterruptedException {
        List<AppVersion> apps = new ArrayList<>(Arrays.asList(app("Mail", "org.post", true),
                app("Maps", "org.atlas", false), app("Notes", "com.MAIL.notes", false)));
        AppListAdapter adapter = new AppListAdapter(context, apps);
        // Matching ignores case and checks both fields: "mail" finds the Mail label and the
        // com.MAIL.notes package.
        filter(adapter, "mail", 2);
        assertEquals(Arrays.asList(apps.get(0), apps.get(2)), adapter.apps);
        filter(adapter, "ATLAS", 1);
        assertEquals(Arrays.asList(apps.get(1)), adapter.apps);
        filter(adapter, "", 3);
        // An empty query reuses the source list instead of building a copy.
        assertSame(adapter.filteredApps, adapter.apps);

        // The checked-only filter keeps only apps whose enabled flag is set.
        adapter.applyFilter(true, "");
        filter(adapter, "", 1);
        assertEquals(Arrays.asList(apps.get(0)), adapter.apps);
        adapter.applyFilter(false, "");
        // Turning the filter off restores the caller's own list object.
        assertSame(adapter.filteredApps, apps);
        adapter.release();
    }

    /** A queued task of a given priority, for ordering against the icon queue's own tasks. */
    private static PriorityTask task(TaskPriority priority) {
        // Answers getPriority with the given priority and getSequence with 0; any other method
        // returns null.
        return (PriorityTask) java.lang.reflect.Proxy.newProxyInstance(PriorityTask.class.getClassLoader(),
                new Class[]{PriorityTask.class}, (proxy, method, args) ->
                        method.getName().equals("getPriority") ? priority : method.getName().equals("getSequence") ? 0 : null);
    }

    @Test
    public void iconQueueRunsByPriorityThenInOrderAndCancelsOnlyItsOwnGeneration() {
        TaskQueue queue = new TaskQueue();
        // Before the queue is started, enqueue refuses the request and returns null.
        assertNull(queue.enqueue(new AppIconRequest(), null));
        // Started without its workers, so the queue's order can be read.
        queue.started = true;
        PriorityTask first = queue.enqueue(new AppIconRequest(), null);
        PriorityTask second = queue.enqueue(new AppIconRequest(), null);
        // Requests of the same priority come out in the order they were added.
        assertSame(first, queue.queue.poll());
        assertSame(second, queue.queue.poll());
        // compareTo places the queue's own task after a HIGH task and before a LOW one.
        assertTrue(first.compareTo(task(TaskPriority.HIGH)) > 0);
        assertTrue(first.compareTo(task(TaskPriority.LOW)) < 0);

        int generation = first.getGeneration();
        // recycle moves the task to a new generation, so a cancel aimed at the old generation is
        // ignored.
        first.recycle();
        first.cancelIfMatches(generation);
        assertFalse(first.isCanceled());
        first.cancelIfMatches(first.getGeneration());
        assertTrue(first.isCanceled());
    }

    @Test
    public void dependenciesInvertAndSkipMissingKeys() throws Throwable {
        TestHost.loadModule();
        actMain activity = Robolectric.buildActivity(actMain.class).setup().get();
        TestHost.idle();
        ColourSettingsFragment settings =
                (ColourSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.prefFragment);
        PreferenceDependencyManager manager = new PreferenceDependencyManager(settings);
        // The stored true value is what the dependencies below are evaluated against.
        settings.getPreferenceManager().getSharedPreferences().edit().putBoolean("removeTranslucent", true).commit();
        // "noSuchKey" is not found and is skipped without stopping the remaining target, about.
        manager.addDependency("removeTranslucent", false, false, "noSuchKey", "about");
        manager.addDependency("removeTranslucent", false, true, "toastTest");
        manager.addDependency("notStored", false, false, "toastFontSize");
        for (PreferenceDependency dependency : manager.dependencies) {
            manager.applyDependency(dependency);
        }
        Preference about = settings.findPreference("about");
        // With true stored, the first form leaves its target enabled, while the form with true as
        // third argument disables toastTest.
        assertTrue(about.isEnabled());
        assertFalse(settings.findPreference("toastTest").isEnabled());
        // A controlling key with nothing stored still disables its target.
        assertFalse(settings.findPreference("toastFontSize").isEnabled());
    }

    static class Ticks extends DelayedTask {
        int ticks;
        boolean again;

        Ticks(int interval) {
            super(interval);
        }

        @Override
        protected boolean onTick(long now) {
            ticks++;
            // The return value tells DelayedTask whether to schedule another tick.
            return again;
        }
    }

    @Test
    public void delayedTaskWaitsOutARestartAndResumeTicksOnce() throws InterruptedException {
        Ticks task = new Ticks(300);
        task.setPaused(false);
        Thread.sleep(20);
        // The restart 20 ms after unpausing pushes the first tick back, so 300 ms of looper time
        // alone fires nothing.
        task.restart();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, task.ticks);
        // Only after real time has also passed does a single tick fire.
        Thread.sleep(350);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, task.ticks);

        Ticks resumed = new Ticks(300);
        // Resuming ticks once straight away. With again false, no further tick follows.
        resumed.resume(false);
        assertEquals(1, resumed.ticks);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, resumed.ticks);

        // A tick that asks for the next one leaves that post pending: unpausing adds no second chain.
        Ticks chained = new Ticks(1000);
        chained.again = true;
        chained.setPaused(false);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Thread.sleep(20);
        chained.setPaused(false);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Two ticks in all shows that the second unpause started no extra chain next to the
        // pending post.
        assertEquals(2, chained.ticks);
        chained.setPaused(true);
    }
}
