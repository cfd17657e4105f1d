/*
 * Pooled queue entry that carries one AppIconRequest through a TaskQueue, ordered by priority and
 * then by enqueue sequence. TaskQueue obtains it and sets its sequence, a worker calls getRunnable
 * to load the icon, and recycle returns it to a free list of up to 200. A generation counter that
 * is bumped on each recycle lets cancelIfMatches cancel only the use a caller obtained, not a
 * later reuse of the same object.
 */
package unnamed;

import android.content.pm.PackageManager;

import java.util.concurrent.atomic.AtomicInteger;

final class PooledPriorityTask implements PriorityTask {
   private static PooledPriorityTask poolHead;
   private static final Object poolLock = new Object();
   private static int poolSize = 0;
   private boolean canceled;
   private AtomicInteger generation;
   private AppIconRequest request;
   private TaskQueue queue;
   private TaskPriority priority;
   private int sequence;
   private PooledPriorityTask nextInPool;

   private PooledPriorityTask() {
      this.priority = TaskPriority.NORMAL;
      this.generation = new AtomicInteger();
   }

   private static PooledPriorityTask obtainFromPool() {
      synchronized(poolLock) {
         if(poolHead != null) {
            PooledPriorityTask t = poolHead;
            poolHead = t.nextInPool;
            t.nextInPool = null;
            --poolSize;
            return t;
         }
      }

      return new PooledPriorityTask();
   }

   /**
    * Reuses a pooled object when one is free; TaskQueue.enqueue sets the sequence afterwards.
    */
   public static PooledPriorityTask obtain(TaskQueue q, AppIconRequest icon, Object waiter) {
      PooledPriorityTask t = obtainFromPool();
      t.queue = q;
      t.request = icon;
      return t;
   }

   public final int compareTo(Object other) {
      PriorityTask that = (PriorityTask)other;
      TaskPriority p1 = this.priority;
      TaskPriority p2 = that.getPriority();
      // Higher priority sorts first (IMMEDIATE before LOW). Equal priorities sort by ascending
      // sequence, so earlier enqueues run first: two NORMAL tasks with sequences 5 and 7 compare
      // as 5 - 7 = -2.
      return p1 == p2?this.sequence - that.getSequence():p2.ordinal() - p1.ordinal();
   }

   public final int getSequence() {
      return this.sequence;
   }

   public final Runnable getRunnable() throws PackageManager.NameNotFoundException {
      return this.request.loadIcon();
   }

   public final TaskPriority getPriority() {
      return this.priority;
   }

   public final void recycle() {
      // Incrementing first invalidates generations held by earlier callers. References are cleared
      // even when the pool is full and the object is simply dropped.
      this.generation.incrementAndGet();
      this.queue = null;
      this.request = null;
      this.canceled = false;
      synchronized(poolLock) {
         if(poolSize < 200) {
            this.nextInPool = poolHead;
            poolHead = this;
            ++poolSize;
         }

      }
   }

   /**
    * Cancels only if the generation the caller read from getGeneration still matches, meaning the
    * object has not been recycled since.
    */
   public final void cancelIfMatches(int gen) {
      if(this.generation.get() == gen) {
         this.canceled = true;
      }

   }

   public final boolean isCanceled() {
      return this.canceled;
   }

   public final int getGeneration() {
      return this.generation.get();
   }

   public final void cancel() {
      this.canceled = true;
   }

   public final void setSequence(int seq) {
      this.sequence = seq;
   }
}
