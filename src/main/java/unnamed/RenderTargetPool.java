/*
 * Pools holders of TintCanvas render targets, each with one target for tall sizes and one for wide
 * sizes, so drawing into the strip a DirtyRect describes can reuse a bitmap. obtain sizes the
 * chosen target to the view width and the dirty rectangle's height, attaches the DirtyRect and
 * scrolls to its top. getTarget then returns that canvas until release resets it and returns the
 * holder to a free list of at most 200.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

public final class RenderTargetPool {
   private static RenderTargetPool poolHead;
   private static final Object poolLock = new Object();
   private static int poolSize = 0;
   private TintCanvas tallTarget;
   private TintCanvas current;
   private RenderTargetPool nextInPool;
   private TintCanvas wideTarget;

   private static RenderTargetPool obtainFromPool() {
      synchronized(poolLock) {
         if(poolHead != null) {
            RenderTargetPool p = poolHead;
            poolHead = p.nextInPool;
            p.nextInPool = null;
            --poolSize;
            return p;
         }
      }

      return new RenderTargetPool();
   }

   public static RenderTargetPool obtain(Context context, int displayDensity, int width, int height, DirtyRect dirty) {
      RenderTargetPool rd = obtainFromPool();
      // The bitmap covers only the dirty strip, not the whole view: a 1080x1920 view with a dirty
      // top of 0 and bottom of 96 gets a 1080x96 bitmap.
      int canvasHeight = dirty.getHeight();
      if(width < height) {
         // A new bitmap is made only when no target exists or its height differs from the strip
         // height. An existing TintCanvas is given the new bitmap rather than replaced.
         if(rd.tallTarget == null || rd.tallTarget.getBitmap().getHeight() != canvasHeight) {
            Bitmap b = Bitmap.createBitmap(width, canvasHeight, Bitmap.Config.ARGB_8888);
            b.setHasAlpha(true);
            b.setDensity(displayDensity);
            if(rd.tallTarget != null) {
               rd.tallTarget.setBitmap(b);
            } else {
               rd.tallTarget = new TintCanvas(b, context);
            }
         }

         rd.current = rd.tallTarget;
      } else {
         if(rd.wideTarget == null || rd.wideTarget.getBitmap().getHeight() != canvasHeight) {
            Bitmap b = Bitmap.createBitmap(width, canvasHeight, Bitmap.Config.ARGB_8888);
            b.setHasAlpha(true);
            b.setDensity(displayDensity);
            if(rd.wideTarget != null) {
               rd.wideTarget.setBitmap(b);
            } else {
               rd.wideTarget = new TintCanvas(b, context);
            }
         }

         rd.current = rd.wideTarget;
      }

      // The full view size and the strip's top are passed on, because the bitmap itself holds only
      // the strip.
      rd.current.setCanvasWidth(width, height);
      rd.current.setCallback(dirty);
      rd.current.scrollTo(0.0F, (float)dirty.top);
      return rd;
   }

   public final TintCanvas getTarget() {
      return this.current;
   }

   /**
    * Resets the current target, then pools the holder if fewer than 200 are kept; otherwise the
    * holder is left for garbage collection.
    */
   public final void release() {
      if(this.current != null) {
         this.current.reset();
         this.current = null;
      }

      synchronized(poolLock) {
         if(poolSize < 200) {
            this.nextInPool = poolHead;
            poolHead = this;
            ++poolSize;
         }

      }
   }
}
