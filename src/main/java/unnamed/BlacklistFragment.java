/*
 * Lists every installed application with a toggle per entry and saves the package names of entries
 * toggled on to the "colourview" preferences under "blackList". loadItems runs through
 * AsyncListFragment; it builds and sorts the entries, then marks those already saved.
 * onItemClicked flips an entry's flag, and onPause writes the enabled names from installedApps.
 * The filter menu item switches an enabled-only view through applyFilter, and onDestroy releases
 * the adapter's worker queue.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SearchView;

import com.flarejune.perfectcolorbar.kk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BlacklistFragment extends AsyncListFragment {
    private List installedApps;
    private MenuItem filterItem;
    private MenuItem searchItem;
    private SharedPreferences prefs;
    /**
     * Opaque ARGB tint for the filter icon while it is checked; the icon is black when unchecked.
     */
    private int tintColor = 0xffd3564b;
    SearchView searchView;
    AppListAdapter adapter;

    @Override
    public void onAttach(Activity activity) {
        // MODE_WORLD_READABLE makes the file readable by other apps' processes. prefs is loaded
        // before super.onAttach so that it exists for later callbacks.
        this.prefs = activity.getSharedPreferences("colourview", Context.MODE_WORLD_READABLE);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked for this fragment.
        this.setHasOptionsMenu(true);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.blacklistmenu, menu);
        this.searchItem = menu.findItem(R.id.search);
        this.filterItem = menu.findItem(R.id.filter);
        // One builder wraps both menu icons in ColorFilterStateDrawable instances;
        // onOptionsItemSelected later casts the filter icon back and recolours it with
        // setLastColor.
        StateDrawableBuilder builder = ColorFilterStateDrawable.builder().withBlackTint(Color.BLACK).withColor(this.tintColor).sortStates();
        this.filterItem.setIcon(builder.createStateDrawable(this.filterItem.getIcon()));
        this.searchItem.setIcon(builder.createStateDrawable(this.searchItem.getIcon()));
        this.searchView = (SearchView) this.searchItem.getActionView();
        this.searchView.setOnQueryTextListener(new SearchQueryListener(this));
        // Starts collapsed to its icon; the match-parent width lets the expanded box fill the
        // available width.
        this.searchView.setIconified(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.searchView.setLayoutParams(layoutParams);
        this.searchItem.setOnActionExpandListener(new SearchViewExpandListener(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter must exist here, so createAdapter must have run; releasing stops its workers
        // and clears its lists.
        adapter.release();
        installedApps = null;
        adapter = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.filter:
                // The checked state is flipped here; the icon colour and the enabled-only filter
                // then follow the new state, reusing the current search text.
                item.setChecked(!item.isChecked());
                ColorFilterStateDrawable colorFilterStateDrawable = (ColorFilterStateDrawable) item.getIcon();
                int lastColor = item.isChecked() ? this.tintColor : Color.BLACK;
                colorFilterStateDrawable.setLastColor(lastColor);
                adapter.applyFilter(item.isChecked(), this.searchView.getQuery());
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // installedApps is set only when loading finishes, so a pause before that saves nothing
        // and leaves the stored set untouched.
        if (installedApps != null) {
            Iterator enabledApps = installedApps.iterator();
            HashSet<String> enableAppSet = new HashSet<String>();
            while (enabledApps.hasNext()) {
                AppVersion appVersion = (AppVersion) enabledApps.next();
                if (appVersion.enabled)
                    enableAppSet.add(appVersion.title);
            }
            // The whole stored set is replaced and apply writes asynchronously. Example: entries a
            // (enabled) and b (disabled) store {a}.
            prefs.edit().putStringSet("blackList", enableAppSet).apply();
        }
    }

    @Override
    protected final BaseAdapter createAdapter() {
        adapter = new AppListAdapter(this.getActivity(), this.items);
        return adapter;
    }

    @Override
    protected final List loadItems(ProgressReporter progressReporter) {
        ArrayList appList = new ArrayList();
        PackageManager packageManager = this.getActivity().getPackageManager();
        List appInfoList = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        Iterator appInfoIter = appInfoList.iterator();
        // Counts processed entries for progress reports, for example 3 of 120.
        int appCount = 0;
        while (true) {
            if (!appInfoIter.hasNext()) {
                // Sorting happens once, after every entry is built, using a comparator given this
                // fragment.
                Collections.sort(appList, new CollatorComparator(this));
                break;
            }
            ApplicationInfo appInfo = (ApplicationInfo) appInfoIter.next();
            AppVersion appVersion = new AppVersion();
            // title holds the package name and summary holds the user-visible label; the saved set
            // and the search both rely on these fields.
            appVersion.title = appInfo.packageName;
            appVersion.summary = packageManager.getApplicationLabel(appInfo).toString();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(appVersion.title, 0);
                // If the lookup fails, the version stays unset and the entry is still added.
                appVersion.setVersion(packageInfo.versionName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            appList.add(appVersion);
            progressReporter.reportProgress(++appCount, appInfoList.size());
        }
        // Each saved name is checked against every entry. A name with no installed match marks
        // nothing and is dropped the next time onPause saves.
        Iterator savedEnabledApps = this.prefs.getStringSet("blackList", new HashSet()).iterator();
        while (true) {
            if (!savedEnabledApps.hasNext()) {
                // installedApps is assigned only after the flags are restored, so onPause never
                // saves a half-built list.
                this.installedApps = appList;
                return appList;
            }
            String appTitle = (String) savedEnabledApps.next();
            Iterator appListIter = appList.iterator();
            while (appListIter.hasNext()) {
                AppVersion appVersion = (AppVersion) appListIter.next();
                if (appVersion.title.equals(appTitle))
                    appVersion.enabled = true;
            }
        }
    }

    @Override
    protected final void onItemClicked(AdapterView adapterView, Object item, View clickedView, int position) {
        AppVersion appVersion = (AppVersion) item;
        // Only the entry's flag changes here; it is written to preferences in onPause.
        appVersion.enabled = !appVersion.enabled;
        if (clickedView instanceof Callback)
            ((Callback) clickedView).onChanged(appVersion.enabled);
    }
}
