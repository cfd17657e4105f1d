/*
 * Keeps a small lock-guarded free list of holders, each caching one tall and one wide ARGB_8888
 * bitmap, so repeated requests of the same size reuse a bitmap instead of allocating a new one.
 * obtain picks a holder and reuses or replaces the matching bitmap. getBitmap exposes that bitmap
 * until release returns the holder to the list.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapPool {
   private static BitmapPool poolHead;
   private static final Object poolLock = new Object();
   private static int poolSize = 0;
   private Bitmap tallBitmap;
   private Bitmap current;
   private Bitmap wideBitmap;
   private BitmapPool nextInPool;

   /**
    * Pops the head of the free list under poolLock, or makes an empty holder when the list is
    * empty; the allocation itself happens outside the lock.
    */
   private static BitmapPool obtainFromPool() {
      synchronized(poolLock) {
         if(poolHead != null) {
            BitmapPool b = poolHead;
            poolHead = b.nextInPool;
            b.nextInPool = null;
            --poolSize;
            return b;
         }
      }

      return new BitmapPool();
   }

   public static BitmapPool obtain(int width, int height) {
      BitmapPool bp = obtainFromPool();
      // Width less than height selects the tall slot, and square sizes go to the wide slot. A slot
      // is rebuilt, recycling the old bitmap first, when either dimension differs: a cached
      // 100x200 bitmap asked for as 100x201 is replaced.
      if(width < height) {
         if(bp.tallBitmap == null || bp.tallBitmap.getWidth() != width || bp.tallBitmap.getHeight() != height) {
            if(bp.tallBitmap != null) {
               bp.tallBitmap.recycle();
            }

            bp.tallBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bp.tallBitmap.setHasAlpha(true);
         }

         bp.current = bp.tallBitmap;
      } else {
         if(bp.wideBitmap == null || bp.wideBitmap.getWidth() != width || bp.wideBitmap.getHeight() != height) {
            if(bp.wideBitmap != null) {
               bp.wideBitmap.recycle();
            }

            bp.wideBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bp.wideBitmap.setHasAlpha(true);
         }

         bp.current = bp.wideBitmap;
      }

      return bp;
   }

   public final Bitmap getBitmap() {
      return this.current;
   }

   public final void release() {
      if(this.current != null) {
         this.current = null;
      }

      synchronized(poolLock) {
         // At most three holders are kept; past that, both bitmaps are recycled and the holder is
         // dropped. The bitmap from getBitmap may therefore be recycled or handed to another
         // caller once release runs.
         if(poolSize < 3) {
            this.nextInPool = poolHead;
            poolHead = this;
            ++poolSize;
         } else {
            if(this.wideBitmap != null) {
               this.wideBitmap.recycle();
            }

            if(this.tallBitmap != null) {
               this.tallBitmap.recycle();
            }
         }

      }
   }
}
