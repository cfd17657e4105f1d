/*
 * Lets loadItems report progress as a value and a maximum, forwarded to its LoadListTask.
 */
package unnamed;

public class ProgressReporter {
    final LoadListTask task;

    ProgressReporter(LoadListTask task) {
        this.task = task;
    }

    public void reportProgress(int value, int max) {
        // The order must stay value, then max; onProgressUpdate reads them by index.
        this.task.publishProgressValues(new Integer[]{value, max});
    }
}
