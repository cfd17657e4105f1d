/*
 * Holds one list row's views and the icon load queued for it. Running this object sets the icon
 * field's drawable on the row's ImageView.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppViewHolder implements Runnable {
    public final AppListAdapter adapter;
    ImageView iconView;
    TextView nameView;
    TextView packageView;
    TextView versionView;
    public Drawable icon;
    public String packageName;
    private PriorityTask iconTask;
    private int generation;
    private AppIconRequest iconCallback;

    AppViewHolder(AppListAdapter adapter) {
        super();
        this.adapter = adapter;
        this.iconCallback = new AppIconRequest(this);
    }

    @Override
    public final void run() {
        // The icon field must already be set, and because this touches a view it must run on the
        // UI thread.
        this.iconView.setImageDrawable(this.icon);
    }

    public final void loadIcon() {
        // enqueue may return null, in which case no generation is recorded; cancelLoad passes the
        // stored generation back to the task when cancelling.
        this.iconTask = this.adapter.threadPool.enqueue(this.iconCallback, "AUTO");
        if (this.iconTask != null)
            this.generation = this.iconTask.getGeneration();
    }

    public final void cancelLoad() {
        if (this.iconTask != null)
            this.iconTask.cancelIfMatches(this.generation);
    }
}
