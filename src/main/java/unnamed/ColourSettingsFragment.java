/*
 * Settings screen for the "colourview" preferences that collects edits until they are broadcast.
 * It enables or disables dependent entries from their parent switches and keeps list summaries
 * current. Any preference change sets changed and shows the apply menu item; saveChanges, run from
 * that item or from onPause, sends an ActionIntent, clears the flag and hides the item.
 * Dependencies are registered once in the constructor, reapplied in full on resume and reapplied
 * per key on each change. The screen also opens BlacklistFragment and schedules a test toast.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.flarejune.perfectcolorbar.kk.R;
import com.flarejune.perfectcolorbar.kk.Version;

import java.util.HashSet;
import java.util.Set;

public class ColourSettingsFragment extends ColorPreferenceFragment {

    /**
     * True from any preference change until the next saveChanges; it controls whether the apply
     * item is shown.
     */
    private boolean changed;
    private int iconColor = 0xffd3564b;
    private MenuItem applyItem;
    private PreferenceDependencyManager dependencyManager = new PreferenceDependencyManager(this);

    public ColourSettingsFragment() {
        this.setHasOptionsMenu(true);
        // Arguments are the switch key, its default when unset, whether to invert, and then the
        // keys it controls. Example: dynamicColour defaults to true and inverts, so dynamicTimeOut
        // is disabled while dynamicColour is on.
        this.dependencyManager.addDependency("dynamicColour", true, true, "dynamicTimeOut");
        this.dependencyManager.addDependency("isColourStatusBarCover", true, false, "statusBarCoverColor");
        this.dependencyManager.addDependency("isColourNavBarCover", true, false, "navBarCoverColor");
        this.dependencyManager.addDependency("customImWindow", true, false, "navGuardColor", "autoImColor", "compatibleIme");
        this.dependencyManager.addDependency("customToast", true, false, "toastOption");
        this.dependencyManager.addDependency("autoColour", true, false, "keepTransparentColor");
        this.dependencyManager.addDependency("showToastIcon", true, false, "toastIconSize");
        // With enable off, the blacklist and both option groups are disabled.
        this.dependencyManager.addDependency("enable", true, false, "blackList", "colourOption", "OtherOption");
    }

    private void saveChanges() {
        // Nothing is sent when no preference changed since the last save, so pausing an untouched
        // screen does nothing.
        if (this.changed) {
            ActionIntent intent = new ActionIntent(0);
            this.getActivity().sendBroadcast(intent);
            this.changed = false;
            this.updateApplyItem();
            Toast.makeText(this.getActivity(), R.string.configUpdateTipMessage, Toast.LENGTH_LONG).show();
        }
    }

    private void updateBlacklistSummary() {
        // isAdded guards getString and the preference manager, which need an attached fragment.
        if (this.isAdded()) {
            SharedPreferences preferences = this.getPreferenceManager().getSharedPreferences();
            Set entries = preferences.getStringSet("blackList", new HashSet());
            Preference preference = this.findPreference("blackList");
            String summary = this.getString(R.string.blackListSummary);
            // The summary resource is a format string filled with the number of saved names; for
            // example, three names give 3.
            preference.setSummary(String.format(summary, entries.size()));
        }
    }

    private void updateColourModeSummary() {
        if (this.isAdded()) {

            ListPreference preference = (ListPreference) this.findPreference("colourMode");
            Preference customModeOption = this.findPreference("customModeOption");
            // Both preferences must exist; otherwise the summary is left as it was.
            if (preference == null || customModeOption == null)
                return;
            int entryIndex = preference.findIndexOfValue(preference.getValue());
            // findIndexOfValue returns -1 for a value missing from the entry values, and then
            // neither the summary nor customModeOption changes.
            if (entryIndex != -1) {
                preference.setSummary(preference.getEntries()[entryIndex]);
                // customModeOption is enabled only while the selected value is "4".
                customModeOption.setEnabled(preference.getValue().equals("4"));
            }
        }
    }

    private void updateToastGravitySummary() {
        if (this.isAdded()) {
            ListPreference toastGravity = (ListPreference) this.findPreference("toastGravity");
            if (toastGravity != null) {
                int entryIndex = toastGravity.findIndexOfValue(toastGravity.getValue());
                if (entryIndex != -1)
                    toastGravity.setSummary(toastGravity.getEntries()[entryIndex]);
            }
        }
    }

    private void updateApplyItem() {
        // applyItem is null until the menu is created, so earlier calls do nothing;
        // onCreateOptionsMenu calls this again to catch up.
        if (this.applyItem != null)
            this.applyItem.setVisible(this.changed);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any version code other than 67 shows the tip and closes the activity.
        if (Version.getVersionCode() != 67) {
            Toast.makeText(activity, R.string.rebootTipMessage, Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The string resource id also serves as the item id; onOptionsItemSelected compares the
        // item object itself.
        this.applyItem = menu.add(0, R.string.apply, 0, R.string.apply);
        StateDrawableBuilder builder = ColorFilterStateDrawable.builder().withBlackTint(Color.BLACK).withColor(this.iconColor).sortStates();
        this.applyItem.setIcon(builder.createStateDrawable(this.getResources().getDrawable(R.drawable.ic_apply)));
        this.applyItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        this.updateApplyItem();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean returnValue = true;
        // Only the apply item is handled; returning false leaves every other item to other
        // handlers.
        if (menuItem == this.applyItem)
            saveChanges();
        else
            returnValue = false;
        return returnValue;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Because saving runs on pause, leaving the screen also broadcasts pending changes.
        this.saveChanges();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        boolean returnValue;
        String matchKey = preference.getKey();
        // Preferences without a key go straight to the default handling.
        if (matchKey == null) {
            returnValue = super.onPreferenceTreeClick(preferenceScreen, preference);
        } else {
            switch (matchKey) {
                case "blackList":
                    Activity activity = this.getActivity();
                    // The blacklist opens only when the host is a FragmentStackActivity.
                    if (activity instanceof FragmentStackActivity) {
                        ((FragmentStackActivity) activity).showFragment(BlacklistFragment.class);
                    }
                    break;

                case "toastTest": {
                    ActionIntent intent = new ActionIntent(0);
                    this.getActivity().sendBroadcast(intent);
                    // The test toast is posted one second after the broadcast through the
                    // fragment's root view, which must exist while the screen is shown.
                    this.getView().postDelayed(new ToastTestRunnable(this), 1000L);
                    break;
                }
            }
            // Keys handled above still fall through to the default handling.
            returnValue = super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        return returnValue;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences may have changed while the screen was paused, so every dependency is
        // reapplied.
        for (PreferenceDependency dependency : dependencyManager.dependencies)
            dependencyManager.applyDependency(dependency);

        this.updateBlacklistSummary();
        this.updateColourModeSummary();
        this.updateToastGravitySummary();
        // Puts the installed version name into the about title; if the lookup fails, the title is
        // left as it was.
        if (this.isAdded())
            try {
                PackageManager packageManager = this.getActivity().getPackageManager();
                String str = this.getActivity().getApplication().getPackageName();
                PackageInfo info = packageManager.getPackageInfo(str, 0);
                String summary = info.versionName;
                Preference preference = this.findPreference("about");
                String aboutTitle = getString(R.string.aboutTitle);
                preference.setTitle(String.format(aboutTitle, summary));
            } catch (PackageManager.NameNotFoundException ignored) {
            }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Any key marks unsaved changes, including keys that need no dependency or summary update.
        this.changed = true;
        this.updateApplyItem();
        for (PreferenceDependency dependency : dependencyManager.dependencies)
            if (dependency.key.equals(key))
                dependencyManager.applyDependency(dependency);
        if (key.equals("blackList"))
            this.updateBlacklistSummary();
        else if (key.equals("colourMode"))
            this.updateColourModeSummary();
        else if (key.equals("toastGravity"))
            this.updateToastGravitySummary();
    }

    @Override
    protected final String getPreferenceName() {
        // Preferences file name for the base fragment, the same "colourview" file that
        // BlacklistFragment opens.
        return "colourview";
    }
}
