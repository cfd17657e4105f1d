/*
 * Shows the test-message toast for the settings fragment when run; ColourSettingsFragment posts it
 * one second after sending its broadcast, so the toast appears after that broadcast has gone out.
 */
package unnamed;

import android.widget.Toast;

import com.flarejune.perfectcolorbar.kk.R;

final class ToastTestRunnable implements Runnable {
    private ColourSettingsFragment fragment;

    ToastTestRunnable(ColourSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(this.fragment.getActivity(), R.string.testMessage, Toast.LENGTH_LONG).show();
    }
}
