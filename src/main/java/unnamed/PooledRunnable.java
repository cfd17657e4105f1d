/*
 * Pooled wrapper that runs one loaded task for a PriorityTask on the callback executor, skipping
 * it if the job was canceled meanwhile. It then recycles the job and returns itself to a free list
 * of up to 200.
 */
package unnamed;

final class PooledRunnable implements Runnable {
   private static PooledRunnable poolHead;
   private static final Object poolLock = new Object();
   private static int poolSize = 0;
   private Runnable task;
   private PriorityTask job;
   private PooledRunnable nextInPool;

   private PooledRunnable() {
   }

   private static PooledRunnable obtainFromPool() {
      synchronized(poolLock) {
         if(poolHead != null) {
            PooledRunnable head = poolHead;
            poolHead = head.nextInPool;
            head.nextInPool = null;
            --poolSize;
            return head;
         }
      }

      return new PooledRunnable();
   }

   public static PooledRunnable obtain(PriorityTask job, Runnable r) {
      PooledRunnable wrapper = obtainFromPool();
      wrapper.job = job;
      wrapper.task = r;
      return wrapper;
   }

   public final void run() {
      // Cancellation is checked again here because cancel can arrive after the worker hands the
      // task off. Any throwable from the task is swallowed so the cleanup below still runs.
      if(!this.job.isCanceled()) {
         try {
            this.task.run();
         } catch (Throwable e) {
         }
      }

      // The job is recycled on both paths, so nobody may use it after this runnable has run.
      this.job.recycle();
      this.job = null;
      this.task = null;
      synchronized(poolLock) {
         if(poolSize < 200) {
            this.nextInPool = poolHead;
            poolHead = this;
            ++poolSize;
         }

      }
   }
}
