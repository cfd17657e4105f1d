/*
 * Executor that posts every command to the supplied Handler, so commands run later, in order, on
 * that Handler's thread.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

final class MainThreadExecutor implements Executor {
   private Handler handler;

   MainThreadExecutor(TaskQueue queue, Handler handler) {
      this.handler = handler;
   }

   public final void execute(Runnable command) {
      this.handler.post(command);
   }
}
