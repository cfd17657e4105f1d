/*
 * Runs before a view group draws a child onto a TintCanvas; other canvases are ignored. A child
 * outside the canvas's dirty rect gets a false result. Surface views, views shorter than the rect,
 * and views judged scrolled, moved or clipped also get false and mark the status bar drawn. Other
 * views go on to the normal call, and an active canvas gives animating or transient ones a private
 * flag.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.Random;

final class ViewVisibilityHook extends HookAdapter
{
   /**
    * The top byte is forced to 0xFF because View.setTag(int, Object) rejects keys whose top byte
    * marks them as framework or invalid ids.
    */
   private static int scrollTagKey = new Random().nextInt() | 0xFF000000;
   /**
    * Reused by every call instead of allocating a Rect per draw.
    */
   private Rect visibleRect = new Rect();

   ViewVisibilityHook()
   {
   }

   @Override
   protected final void onBeforeHook(HookParams info)
   {
      Canvas canvas = (Canvas) info.getArg(0);
      View view = (View) info.getArg(1);
      if (!(canvas instanceof TintCanvas)) {
         return;
      }
      boolean containsView = (view instanceof ViewGroup);
      // True only for a view group that already has children.
      boolean hasExistingContent = containsView && (((ViewGroup) view).getChildCount() > 0);

      TintCanvas tc = (TintCanvas) canvas;
      DirtyRect dr = tc.getCallback();
      // The overlap test counts touching edges: a view spanning 100 to 300 meets a rect spanning 0
      // to 100, since 100 <= 100. A view with no visible area never intersects.
      boolean intersects = view.getGlobalVisibleRect(visibleRect) && (visibleRect.top <= dr.bottom) &&
            (visibleRect.bottom >= dr.top) && (visibleRect.left <= dr.right) &&
            (visibleRect.right >= dr.left);
      if (!intersects) {
         info.setResult(Boolean.valueOf(false));
         return;
      }
      // A surface view counts as one draw, marks the status bar drawn and gets false.
      if ((view instanceof SurfaceView)) {
         tc.incrementDrawCount();
         tc.markStatusBarDrawn(true);
         info.setResult(Boolean.valueOf(false));
         return;
      }
      int viewHeight = view.getHeight();
      // A view shorter than the dirty rect, such as 40 px against 75 px, marks the status bar
      // drawn and gets false.
      if (viewHeight < dr.getHeight()) {
         tc.markStatusBarDrawn(true);
         info.setResult(Boolean.valueOf(false));
         return;
      }
      // True for tall views wider than 90% of the canvas. On a 1080 px canvas a 1000x1800 view
      // qualifies, while a 900x1800 one does not (900 < 972).
      boolean fullWidth = (view.getHeight() > view.getWidth()) && (view.getWidth() > tc.getCanvasWidth() * 0.9D);
      boolean scrollable = (view.canScrollVertically(1)) || (view.canScrollVertically(-1));
      // && binds tighter than ||, so any AdapterView counts even when it cannot scroll.
      // ScrollViews and scroll containers count only when they are scrollable.
      boolean scrollContainer = ((view instanceof AdapterView)) || (((view instanceof ScrollView)) || (view.isScrollContainer())) && (scrollable);
      boolean childDrawDelayed = containsView && (((ViewGroup) view).shouldDelayChildPressedState());

      boolean clipped = false;
      // An image view drawn through a matrix, or scaled on either axis, counts as clipped.
      if ((view instanceof ImageView)) {
         ImageView imageView = (ImageView) view;

         if ((imageView.getScaleType() == ImageView.ScaleType.MATRIX) ||
               (view.getScaleX() != 1.0F) || (view.getScaleY() != 1.0F)) {
            clipped = true;
         }
      }
      boolean transientState = view.hasTransientState();
      Animation animation = view.getAnimation();
      boolean animating = (animation != null) && (animation.hasStarted()) && (!animation.hasEnded());

      // Transient state and running animations are reported to the canvas whatever the edge
      // decision turns out to be.
      tc.markNavBarDrawn(transientState);
      tc.markOtherDrawn(animating);
      if (dr.edge == VerticalEdge.BOTTOM)
      {
         // On the bottom edge, any scroll sign, or an empty group that delays its children's
         // pressed state, leads to false. Clipping also counts only while drawing is enabled.
         boolean isComplex = scrollContainer | scrollable | ((!hasExistingContent) && (childDrawDelayed));
         boolean wouldDraw;
         if (tc.isDrawEnabled())
         {
            wouldDraw = isComplex | clipped;
         }
         else
         {
            wouldDraw = isComplex;
         }
         if (wouldDraw)
         {
            info.setResult(Boolean.valueOf(false));
            tc.markStatusBarDrawn(true);
            return;
         }
         // Views that pass but are animating or in transient state get a private flag on an active
         // canvas.
         if ((tc.isActive()) && ((animating) || (transientState))) {
            ViewFlagsHelper.setHighPrivateFlag(view);
         }
      }
      else
      {
         boolean wouldDraw = false;
         // On any edge other than BOTTOM, only tall, nearly full-width views are examined, and
         // only while drawing is enabled. All other views pass.
         if ((tc.isDrawEnabled()) && (fullWidth))
         {
            if ((view instanceof AdapterView))
            {
               AdapterView listView = (AdapterView) view;
               int headerCount = 0;
               if ((view instanceof ListView)) {
                  headerCount = ((ListView) view).getHeaderViewsCount();
               }
               int headerEdge = listView.getFirstVisiblePosition();
               // A list past its header rows counts as moved: with 2 headers, first visible
               // position 3 gives true.
               if (headerEdge > headerCount)
               {
                  wouldDraw = true;
               }
               else if ((headerCount == 0) || (headerCount > 0) &&
                     (headerCount <= listView.getFirstVisiblePosition()))
               {
                  // Reached only at position 0 with no headers, or at exactly the header count (2
                  // headers at position 2). The list then counts as moved if its first child's top
                  // is not 0. Positions 0 or 1 with 2 headers stay false.
                  View childView = ((AdapterView) view).getChildAt(0);
                  wouldDraw = (childView != null) && (childView.getTop() != 0);
               }
            }
            else
            {
               if (scrollContainer)
               {
                  int scrollY = view.getScrollY();
                  boolean scrolled = false;
                  if ((scrollY != 0) || (view.canScrollVertically(1)) || (view.canScrollVertically(-1)))
                  {
                     // The first offset seen is stored in the view's tag and never updated. Later
                     // draws compare against it: stored 0 and now 120 gives a change of 120.
                     Integer prevScrollY = (Integer) view.getTag(scrollTagKey);
                     if (prevScrollY == null)
                     {
                        prevScrollY = Integer.valueOf(scrollY);
                        view.setTag(scrollTagKey, prevScrollY);
                     }
                     // A view first seen at offset 0 that can now scroll up counts as scrolled.
                     if ((prevScrollY.intValue() == 0) && (view.canScrollVertically(-1)))
                     {
                        scrolled = true;
                     } else if (scrollY - prevScrollY.intValue() != 0) {
                        scrolled = true;
                     }
                  }
                  if (scrolled) {
                     wouldDraw = true;
                  } else {
                     // An unscrolled container falls back to the clip test.
                     wouldDraw = clipped;
                  }
               }
               else
               {
                  wouldDraw = clipped;
               }
               // Scrollable views also count as moved when their first child's top is not 0, or,
               // when they have no children, when they can scroll up.
               if (scrollable) {
                  if (hasExistingContent)
                  {
                     ViewGroup group = (ViewGroup) view;
                     View childView = group.getChildAt(0);
                     boolean flag = (childView != null) && (childView.getTop() != 0);
                     wouldDraw |= flag;
                  }
                  else if (view.canScrollVertically(-1))
                  {
                     wouldDraw = true;
                  }
               }
            }
         }
         // Any sign of movement gives false and marks the status bar drawn. Otherwise the original
         // call proceeds.
         if (wouldDraw)
         {
            info.setResult(Boolean.valueOf(false));
            tc.markStatusBarDrawn(true);
            return;
         }
         if ((tc.isActive()) && ((animating) || (transientState))) {
            ViewFlagsHelper.setHighPrivateFlag(view);
         }
      }
   }
}
