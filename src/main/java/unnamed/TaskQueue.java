/*
 * Runs AppIconRequest icon loads on two background threads that take tasks from a priority queue,
 * then posts each loaded result to the main thread. start launches the workers once. enqueue wraps
 * a request in a pooled task with a rising sequence number, so equal priorities keep their arrival
 * order.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskQueue {
   private final AtomicInteger sequenceCounter = new AtomicInteger();
   private final Runnable workerLoop = new TaskWorker(this);
   final Executor callbackExecutor;
   public boolean started;
   public final Thread[] workers;
   public boolean quit;
   public final BlockingQueue queue;

   public TaskQueue() {
      this.queue = new PriorityBlockingQueue();
      this.workers = new Thread[2];
      Handler mainHandler = new Handler(Looper.getMainLooper());
      this.callbackExecutor = new MainThreadExecutor(this, mainHandler);
   }

   /**
    * Before start this returns null and queues nothing. The returned object is reused after
    * recycle, so to cancel later, read getGeneration at once and use cancelIfMatches.
    */
   public final PriorityTask enqueue(AppIconRequest icon, Object waiter) {
      PooledPriorityTask task = null;
      if(this.started) {
         task = PooledPriorityTask.obtain(this, icon, waiter);

         try {
            // put never blocks on the unbounded PriorityBlockingQueue.
            task.setSequence(this.sequenceCounter.incrementAndGet());
            this.queue.put(task);
         } catch (InterruptedException e) {
         }
      }

      return task;
   }

   public final void start() {
      // Synchronized so that two callers cannot start two sets of workers. quit is reset so the
      // workers loop until it is set again.
      synchronized(this) {
         if(!this.started) {
            this.started = true;
            this.quit = false;

            for(int i = 0; i < 2; ++i) {
               Thread t = new Thread(this.workerLoop);
               this.workers[i] = t;
               t.start();
            }
         }

      }
   }
}
