/*
 * Keeps those entries of the adapter's filteredApps whose label (summary) or package name (title)
 * contains the search text, ignoring case. The result then becomes the adapter's apps list.
 */
package unnamed;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class AppListFilter extends Filter {
    private AppListAdapter adapter;

    AppListFilter(AppListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected final Filter.FilterResults performFiltering(CharSequence constraint) {
        // Lower-casing both sides makes the match case-insensitive. No whitespace is removed, so a
        // query of one space keeps only entries that contain a space.
        String trimmedConstraint = constraint.toString().toLowerCase();
        List appList = new ArrayList();
        if (trimmedConstraint.equals("")) {
            // An empty query returns filteredApps itself rather than a copy, so apps then refers
            // to that same list.
            appList = this.adapter.filteredApps;
        } else {
            String appSummary;
            String appTitle;
            for (AppVersion appVersion : (List<AppVersion>) this.adapter.filteredApps) {
                appSummary = appVersion.summary.toLowerCase();
                appTitle = appVersion.title.toLowerCase();
                // Example: the query "Cam" becomes "cam" and keeps an entry labelled "Camera" or
                // one whose package name contains "camera".
                if (appSummary.contains(trimmedConstraint) || appTitle.contains(trimmedConstraint))
                    appList.add(appVersion);
            }
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        filterResults.count = appList.size();
        filterResults.values = appList;
        return filterResults;
    }

    @Override
    protected final void publishResults(CharSequence constraint, Filter.FilterResults filterResults) {
        // Filter calls this on the UI thread, so swapping the list and notifying here keeps the
        // list view consistent.
        this.adapter.apps = (List) filterResults.values;
        this.adapter.notifyDataSetChanged();
    }
}
