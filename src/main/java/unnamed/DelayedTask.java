/*
 * Calls onTick on the main looper's Handler every interval milliseconds for as long as onTick
 * returns true. setPaused(false) posts the first run, and restart moves the start time so a
 * pending run is pushed back until a full interval has passed since the restart. No field is
 * synchronized; the posted runs execute on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public abstract class DelayedTask implements Runnable {
   private final Handler handler = new Handler(Looper.getMainLooper());
   protected int interval;
   private boolean paused;
   private long startTime = System.currentTimeMillis();
   private long delayTotal;
   private long previousStart;
   private boolean scheduled;

   public DelayedTask(int interval) {
      this.interval = interval;
   }

   public void run() {
      if(!this.paused) {
         long now = System.currentTimeMillis();
         // A changed startTime means restart moved it after this run was posted, so the run is
         // deferred by what is left of the interval. Example: interval 1000 and a restart 300 ms
         // ago give a repost after 700 ms.
         if(this.startTime != this.previousStart) {
            this.previousStart = this.startTime;
            long remaining = (long)this.interval - (now - this.startTime);
            if(remaining > 0L) {
               this.delayTotal += remaining;
               this.handler.postDelayed(this, remaining);
               return;
            }
         }

         // Returning true keeps the cycle going: clearing scheduled first lets setPaused(false)
         // post the next run one interval from now. Returning false ends the cycle.
         if(this.onTick(now)) {
            this.scheduled = false;
            this.setPaused(false);
            return;
         }
      }

      this.scheduled = false;
   }

   public final void restart() {
      this.startTime = System.currentTimeMillis();
   }

   public final void setInterval(int interval) {
      this.interval = interval;
   }

   /**
    * Every call resets the start time. Unpausing posts a run only when none is pending, so
    * repeated calls do not stack runs.
    */
   public final void setPaused(boolean paused) {
      this.startTime = System.currentTimeMillis();
      if(paused) {
         this.paused = true;
      } else {
         this.paused = false;
         if(!this.scheduled) {
            this.delayTotal = (long)this.interval;
            this.previousStart = this.startTime;
            this.scheduled = true;
            this.paused = false;
            this.handler.postDelayed(this, (long)this.interval);
         }

      }
   }

   protected abstract boolean onTick(long now);

   /**
    * When not paused, this pauses and calls onTick once synchronously with the new start time; the
    * return value is ignored.
    */
   public final void reschedule() {
      if(!this.paused) {
         this.setPaused(true);
         this.onTick(this.startTime);
      }
   }

   public final void resume(boolean immediate) {
      this.paused = false;
      this.reschedule();
   }
}
