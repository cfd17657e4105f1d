/*
 * Starts the settings app as a user would, with the module loaded, and prints rather than asserts:
 * the activity's title, each preference with its summary and enabled state, and a PNG of the
 * window written to target/settings.png.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.view.View;

import com.flarejune.perfectcolorbar.kk.R;
import com.flarejune.perfectcolorbar.kk.ui.actMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The README's start of the settings app (mvn -q test -Dtest=SettingsAppStart): the launcher's
 * start with the module loaded, the screen's entries printed and a screenshot in target/.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAppStart {
    @Test
    public void start() throws Throwable {
        TestHost.reset();
        // Without the module loaded, actMain finishes at once and nothing would be shown.
        TestHost.loadModule();
        actMain activity = Robolectric.buildActivity(actMain.class).setup().get();
        // Runs posted work so the screen is built and laid out before it is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + activity.getTitle() + (activity.isFinishing() ? " (finished)" : ""));
        ColourSettingsFragment settings =
                (ColourSettingsFragment) activity.getFragmentManager().findFragmentById(R.id.prefFragment);
        print(settings.getPreferenceScreen(), "");
        View decor = activity.getWindow().getDecorView();
        // The decor view must have a size here: createBitmap throws on a width or height of 0.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        // A path relative to the working directory; if target/ does not exist, FileOutputStream
        // throws.
        try (FileOutputStream out = new FileOutputStream("target/settings.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/settings.png");
    }

    /**
     * Depth-first, each nested group indented four more spaces; a line is the title, then " |
     * summary" if there is one, then " (disabled)" if the preference is off.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            CharSequence summary = preference.getSummary();
            System.out.println(indent + preference.getTitle() + (summary == null ? "" : " | " + summary)
                    + (preference.isEnabled() ? "" : " (disabled)"));
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "    ");
            }
        }
    }
}
