/*
 * Backs a filterable list of installed apps. Each row shows an AppVersion's summary, title and
 * version, plus an icon whose load is queued on a TaskQueue started in the constructor. Three list
 * references are kept: allApps holds every entry, filteredApps narrows it to enabled entries when
 * the enabled-only switch is on, and apps is what rows are drawn from, replaced by AppListFilter
 * after a text search. applyFilter sets filteredApps and then runs the text filter over it.
 * release stops the queue's workers, cancels queued tasks and empties the lists.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.flarejune.perfectcolorbar.kk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AppListAdapter extends BaseAdapter implements Filterable {
    private final PackageManager packageManager;
    /**
     * Package-visible so that AppViewHolder can enqueue icon loads on it.
     */
    TaskQueue threadPool;
    /**
     * Rows are read from this list; AppListFilter.publishResults replaces it with its filtered
     * result.
     */
    List apps;
    /**
     * Source list for the text filter: either allApps itself or an enabled-only copy built by
     * applyFilter.
     */
    List filteredApps;
    /**
     * Assigned only in the constructor, so applyFilter always rebuilds from the full set.
     */
    private List allApps;
    private LayoutInflater inflater;

    /**
     * All three list fields start as the same list object passed in, so clearing them in release
     * also clears the caller's list.
     */
    public AppListAdapter(Context context, List apps) {
        this.threadPool = new TaskQueue();
        this.apps = apps;
        this.filteredApps = apps;
        this.allApps = apps;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.packageManager = context.getPackageManager();
        // The queue is started once per adapter; release is the matching stop.
        this.threadPool.start();
    }

    /**
     * Static accessor that exposes the private PackageManager to other classes that hold the
     * adapter.
     */
    public static PackageManager getPackageManager(AppListAdapter adapter) {
        return adapter.packageManager;
    }

    @Override
    public final int getCount() {
        return this.apps.size();
    }

    @Override
    public final Filter getFilter() {
        // A new AppListFilter is made on each call; it holds only the adapter, so its results
        // always land in this adapter.
        return new AppListFilter(this);
    }

    @Override
    public final Object getItem(int pos) {
        return (AppVersion) this.apps.get(pos);
    }

    @Override
    public final long getItemId(int pos) {
        // The position doubles as the id, so an entry's id changes when filtering moves it.
        return pos;
    }

    @Override
    public final View getView(int pos, View view, ViewGroup parent) {
        AppViewHolder viewHolder;
        // A row is inflated only when no view is being recycled; the holder is stored as the
        // view's tag so later reuse finds it.
        if (view == null) {
            view = this.inflater.inflate(R.layout.appinfoview, parent, false);
            viewHolder = new AppViewHolder(this);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.app_icon);
            viewHolder.nameView = (TextView) view.findViewById(R.id.app_name);
            viewHolder.packageView = (TextView) view.findViewById(R.id.app_pkg);
            viewHolder.versionView = (TextView) view.findViewById(R.id.app_version);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) view.getTag();
            // A recycled row may still have an icon load pending for its previous entry; that load
            // is cancelled before the row is rebound.
            viewHolder.cancelLoad();
        }
        AppVersion app = (AppVersion) this.apps.get(pos);
        ImageView imageView = viewHolder.iconView;
        // Clearing the drawable keeps the previous entry's icon from showing on this row; the
        // position tag records which row the view now holds.
        imageView.setImageDrawable(null);
        imageView.setTag(pos);
        // packageName is taken from title, which BlacklistFragment fills with the package name;
        // summary holds the label.
        viewHolder.packageName = app.title;
        viewHolder.nameView.setText(app.summary);
        viewHolder.packageView.setText(app.title);
        viewHolder.versionView.setText(app.getVersion());
        ((Callback) view).onChanged(app.enabled);
        // Queued only after the holder has been rebound to this entry.
        viewHolder.loadIcon();
        return view;
    }

    public final void release() {
        TaskQueue taskQueue = this.threadPool;
        // Stopping workers and draining tasks happen under the queue's lock, so they do not
        // interleave with other code synchronized on it.
        synchronized (taskQueue) {
            // The started check makes a second release a no-op for the queue; the list clears
            // below still run each time.
            if (taskQueue.started) {
                taskQueue.started = false;
                taskQueue.quit = true;
                Thread[] workers = taskQueue.workers;
                int i = workers.length;
                for (int j = 0; j < i; j++) {
                    Thread worker = workers[j];
                    if (worker != null)
                        worker.interrupt();
                    // Every slot is nulled, including empty ones, so the array keeps no reference
                    // to a stopped thread.
                    workers[j] = null;
                }
                Iterator iterator = taskQueue.queue.iterator();
                while (iterator.hasNext()) {
                    PriorityTask task = (PriorityTask) iterator.next();
                    // Each pending task is cancelled and then recycled before the queue is
                    // emptied.
                    task.cancel();
                    task.recycle();
                }
                taskQueue.queue.clear();
            }
        }
        // The three fields may all refer to one list, in which case the same list is cleared up to
        // three times.
        this.apps.clear();
        this.filteredApps.clear();
        this.allApps.clear();
    }

    /**
     * Example: with the switch on and entries A (enabled) and B (disabled), filteredApps becomes
     * [A] and the current search text then narrows that list. With the switch off, the search text
     * narrows allApps instead.
     */
    public final void applyFilter(boolean enableFilter, CharSequence filterText) {
        if (enableFilter) {
            List<AppVersion> enableApps = new ArrayList<AppVersion>();
            for (AppVersion appVersion : (List<AppVersion>) this.allApps)
                if (appVersion.enabled)
                    enableApps.add(appVersion);
            this.filteredApps = enableApps;
        } else {
            this.filteredApps = this.allApps;
        }
        this.getFilter().filter(filterText);
        // Filter.filter publishes asynchronously, so this notification redraws with the old apps
        // list; publishResults notifies again when the filtered list arrives.
        this.notifyDataSetChanged();
    }
}
