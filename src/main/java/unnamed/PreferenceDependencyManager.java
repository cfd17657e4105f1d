/*
 * Holds the switch-to-dependents rules for a PreferenceFragment and applies one rule at a time. A
 * rule reads its switch from the fragment's shared preferences and then enables or disables each
 * dependent preference. Rules are only appended, and callers iterate dependencies to apply them
 * all.
 */
package unnamed;

import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import java.util.ArrayList;
import java.util.List;

public final class PreferenceDependencyManager {
    private PreferenceFragment fragment;
    List<PreferenceDependency> dependencies = new ArrayList<PreferenceDependency>();

    public PreferenceDependencyManager(PreferenceFragment fragment) {
        this.fragment = fragment;
    }

    public final void addDependency(String key, boolean defaultValue, boolean invert, String... dependentKeys) {
        dependencies.add(new PreferenceDependency(key, defaultValue, invert, dependentKeys));
    }

    void applyDependency(PreferenceDependency dependency) {
        SharedPreferences preferences = this.fragment.getPreferenceManager().getSharedPreferences();
        String[] dependentKeys = dependency.dependentKeys;
        int dependCount = dependentKeys.length;
        // The stored boolean, or the rule's default when the key is unset, decides the state.
        // Example: key unset, default true and invert false enables every dependent.
        boolean isChecked = preferences.getBoolean(dependency.key, dependency.defaultValue);
        for (int i = 0; i < dependCount; i++) {
            Preference preference = this.fragment.findPreference(dependentKeys[i]);
            // Dependents not found on the current screen are skipped.
            if (preference == null)
                continue;
            if (dependency.invert) {
                preference.setEnabled(!isChecked);
                continue;
            }
            preference.setEnabled(isChecked);
        }
    }
}
