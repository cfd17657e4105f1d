/*
 * Loop run by each TaskQueue thread: blocks for the highest-priority task, loads its icon off the
 * main thread, and hands the result to the callback executor wrapped in a PooledRunnable.
 */
package unnamed;

final class TaskWorker implements Runnable {
   private TaskQueue owner;

   TaskWorker(TaskQueue queue) {
      this.owner = queue;
   }

   public final void run() {
      while(!this.owner.quit) {
         PriorityTask task;
         try {
            task = (PriorityTask)this.owner.queue.take();
         } catch (InterruptedException e) {
            // An interrupt ends the loop only once quit is set; otherwise the worker waits again.
            if(this.owner.quit) {
               return;
            }
            continue;
         }

         if(task.isCanceled()) {
            task.recycle();
         } else {
            Runnable executableTask = null;

            try {
               executableTask = task.getRunnable();
            } catch (Throwable e) {
            }

            // Tasks that were canceled, failed to load or produced nothing are recycled here. The
            // others are recycled by PooledRunnable after they run.
            if(executableTask == null || task.isCanceled()) {
               task.recycle();
            } else {
               this.owner.callbackExecutor.execute(PooledRunnable.obtain(task, executableTask));
            }
         }
      }

   }
}
