package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import com.flarejune.perfectcolorbar.kk.R;
import com.flarejune.perfectcolorbar.kk.ui.actMain;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAppTest {
    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    private ActivityController<actMain> launch() {
        ActivityController<actMain> controller = Robolectric.buildActivity(actMain.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private ColourSettingsFragment settings(actMain activity) {
        return (ColourSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.prefFragment);
    }

    @Test
    public void launcherStartShowsTheSettingsUnderTheAppTitle() throws Throwable {
        TestHost.loadModule();
        actMain activity = launch().get();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());
        assertNotNull(settings(activity).findPreference("enable"));
    }

    @Test
    public void withoutTheModuleTheRebootTipShowsAndTheActivityFinishes() {
        actMain activity = launch().get();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.rebootTipMessage), ShadowToast.getTextOfLatestToast());
    }
}
