/*
 * Fragment that shows a ListView and fills it off the UI thread. Each onAttach starts a
 * LoadListTask, which calls loadItems with a ProgressReporter on a worker thread, then passes the
 * result to updateItems and tells the list's adapter to refresh. Clicks go through
 * ItemClickForwarder to onItemClicked. The task reads listView when it finishes, so the content
 * view must exist by then.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public abstract class AsyncListFragment extends BaseFragment {
    ListView listView;
    public List items = new ArrayList();
    /**
     * An AsyncTask runs at most once, so each onAttach makes a new one.
     */
    private LoadListTask loadTask;

    /**
     * Runs on the task's worker thread, so it must not touch views; report progress through the
     * reporter instead.
     */
    protected abstract List loadItems(ProgressReporter reporter);

    protected void onItemClicked(AdapterView adapterView, Object item, View clickedView, int position) {
    }

    /**
     * Refills the existing list in place rather than replacing it, so whatever holds a reference
     * to items sees the new contents.
     */
    protected final void updateItems(List newItems) {
        this.items.clear();
        this.items.addAll(newItems);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.loadTask = new LoadListTask(this);
        this.loadTask.execute(new Void[0]);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false lets a running load finish its current work, but a cancelled AsyncTask
        // skips onPostExecute, so items are not updated.
        this.loadTask.cancel(false);
    }

    @Override
    protected final View createContentView() {
        this.listView = new ListView(getActivity());
        this.listView.setFastScrollEnabled(true);
        this.listView.setAdapter(createAdapter());
        this.listView.setOnItemClickListener(new ItemClickForwarder(this));
        return this.listView;
    }

    protected abstract BaseAdapter createAdapter();
}
