/*
 * AsyncTask behind AsyncListFragment: it shows a blocking progress dialog, loads items on a worker
 * thread, relays progress, then hands the result back and refreshes the list.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.BaseAdapter;

import com.flarejune.perfectcolorbar.kk.R;

import java.util.List;

final class LoadListTask extends AsyncTask {
    private AsyncListFragment fragment;
    private ProgressDialog progressDialog;

    LoadListTask(AsyncListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Publishes progress on behalf of a {@link ProgressReporter}.
     */
    void publishProgressValues(Integer[] values) {
        // Exposes the protected publishProgress so ProgressReporter can call it from the worker
        // thread.
        publishProgress(values);
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(this.fragment.getActivity());
        this.progressDialog.setMessage(this.fragment.getString(R.string.waitTipMessage));
        this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be dismissed by the user; only onPostExecute closes it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The result must be a List, since onPostExecute casts it.
        return this.fragment.loadItems(new ProgressReporter(this));
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // Values arrive as [value, max]; max is set first so a progress above the previous maximum
        // isn't clamped, e.g. 150 of 200 after a max of 100.
        this.progressDialog.setMax(((Integer[]) values)[1]);
        this.progressDialog.setProgress(((Integer[]) values)[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        List items = (List) result;
        // Dismissed before updating so the dialog closes even if the adapter refresh fails.
        this.progressDialog.dismiss();
        this.fragment.updateItems(items);
        ((BaseAdapter) this.fragment.listView.getAdapter()).notifyDataSetChanged();
    }
}
