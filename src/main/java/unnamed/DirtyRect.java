/*
 * Mutable rectangle tied to a VerticalEdge that marks an area of a View to redraw and can be
 * tested for overlap with another Rect.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public final class DirtyRect {
   public final VerticalEdge edge;
   public int top;
   public int bottom;
   int originX;
   int originY;
   public int left;
   public int right;

   public DirtyRect(VerticalEdge edge) {
      this.edge = edge;
   }

   public final int getHeight() {
      return this.bottom - this.top;
   }

   // Only the vertical position is shifted
   public final void offset(int dx, int dy) {
      this.top += dy;
      this.bottom += dy;
   }

   /**
    * The left and top arguments are not used and the rectangle starts at (0,0), so setBounds(10,
    * 20, 110, 220) gives 0,0 to 110,220.
    */
   public final void setBounds(int left, int top, int right, int bottom) {
      this.top = 0;
      this.bottom = bottom;
      this.left = 0;
      this.right = right;
   }

   public final void invalidate(View on) {
      on.invalidate(this.left, this.top, this.right, this.bottom);
   }

   public final boolean isEmpty() {
      return this.left >= this.right || this.top >= this.bottom;
   }

   /**
    * Edges are inclusive, so rectangles that only touch (other.top equal to bottom) count as
    * intersecting; an empty rectangle intersects nothing.
    */
   public final boolean intersects(Rect other) {
      return !this.isEmpty() && other.top <= this.bottom && other.bottom >= this.top && other.left <= this.right && other.right >= this.left;
   }
}
