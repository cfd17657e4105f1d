// Stand-in for the Xposed framework's read-only view of another package's preferences (stubs/:
// the host is not available here). In this Android host it reads the file through that package's
// own context, so what the settings screen stores is what the hooks read; a package that can't be
// reached reads as an empty file.
package de.robv.android.xposed;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class XSharedPreferences {
    private final SharedPreferences preferences;

    public XSharedPreferences(String packageName, String prefFileName) {
        SharedPreferences found = null;
        Application application = ActivityThread.currentApplication();
        if (application != null && packageName != null) {
            try {
                found = application.createPackageContext(packageName, 0)
                        .getSharedPreferences(prefFileName, Context.MODE_WORLD_READABLE);
            } catch (Exception e) {
                found = null;
            }
        }
        this.preferences = found;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences == null ? defValue : preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences == null ? defValue : preferences.getString(key, defValue);
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return preferences == null ? defValues : preferences.getStringSet(key, defValues);
    }
}
