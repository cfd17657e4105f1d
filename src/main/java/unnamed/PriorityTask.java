/*
 * Contract for entries in TaskQueue's priority queue: ordering through compareTo and getSequence,
 * the icon-loading Runnable, and generation-checked cancellation and recycling.
 */
package unnamed;

import android.content.pm.PackageManager;

public interface PriorityTask extends Comparable {
   int getSequence();

   Runnable getRunnable() throws PackageManager.NameNotFoundException;

   TaskPriority getPriority();

   void recycle();

   void cancelIfMatches(int generation);

   boolean isCanceled();

   int getGeneration();

   void cancel();
}
