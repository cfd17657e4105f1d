/*
 * Samples the color along an edge of a container view and reports a contrasting navigation color
 * while the input method is shown. It listens to ColourViewModule settings and to the IME
 * ColorBarManager. onColorChanged places edgeShadow over a 2dp strip and invalidates it, and the
 * next drawNavColor redraws the container into a pooled canvas, samples it, broadcasts the result
 * and skips the redraw this causes. Window attach and detach toggle the monitor's active flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Random;

public final class NavColorController implements ViewTreeObserver.OnWindowAttachListener, ConfigListener, ColorListener {
	/**
	 * Forcing the top byte to 0xff makes the key pass View.setTag's check that keys have a top
	 * byte of at least 2, while the random bits keep it apart from other tags.
	 */
	public static final int viewTagKey = new Random().nextInt() | 0xff000000;
	private final ViewGroup container;
	private final Context context;
	private final ColourViewModule settingsWatcher;
	private final ColorBarManager imeMonitor;
	private final DisplayMetrics displayMetrics;
	private int lastColor;
	private int navColor;
	private boolean sampleValid;
	private boolean colorsEnabled;
	private boolean imeVisible;
	private boolean skipNextDraw;
	private boolean attached;
	private DirtyRect edgeShadow;

	public NavColorController(ViewGroup container) {
		edgeShadow = new DirtyRect(VerticalEdge.BOTTOM);
		this.container = container;
		context = container.getContext();
		settingsWatcher = ColourViewModule.getInstance(context);
		settingsWatcher.addListener(this);
		imeMonitor = ColorBarManager.getInstance(container.getContext(), ColorMode.IME);
		imeMonitor.addListener(this);
		displayMetrics = context.getResources().getDisplayMetrics();
		// Colors are sent only when the module is active and both guard and colour settings are
		// on; onConfigChanged recomputes this.
		colorsEnabled = settingsWatcher.isActive() && settingsWatcher.guardEnabled && settingsWatcher.colourEnabled;
		// OnWindowAttachListener exists from API 18, so on older versions attached stays false and
		// the color and config callbacks do nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			this.container.getViewTreeObserver().addOnWindowAttachListener(this);
		}

	}

	public static NavColorController getFor(View view) {
		if (view == null) {
			return null;
		} else {
			// Null when the view is null or holds no tag under viewTagKey.
			return (NavColorController) view.getTag(viewTagKey);
		}
	}

	@Override
	public final void onWindowAttached() {
		attached = true;
		imeMonitor.active = true;
	}

	@Override
	public final void onWindowDetached() {
		attached = false;
		imeMonitor.active = false;
	}

	public final void drawNavColor(Canvas canvas) {
		// The flag set before container.draw lets the next call return without sampling, so
		// drawing the container into tintCanvas does not start another sample.
		if (skipNextDraw) {
			skipNextDraw = false;
		} else if (sampleValid) {
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			RenderTargetPool targetPool = RenderTargetPool.obtain(context, canvas.getDensity(), width, height,
					edgeShadow);
			TintCanvas tintCanvas = targetPool.getTarget();
			skipNextDraw = true;
			container.draw(tintCanvas);
			boolean badColor = false;
			int topColor = ColourViewModule.sampleDominantColor(tintCanvas.getBitmap(), 0, 9);
			targetPool.release();
			// A zero result from the sampler is treated as no usable color.
			if (topColor == 0) {
				badColor = true;
			}

			// The contrast color is recomputed only when the sample changes; onConfigChanged
			// zeroes lastColor to force a recompute.
			if (!badColor && lastColor != topColor) {
				lastColor = topColor;
				navColor = ColourViewModule.pickContrastColor(lastColor);
			}

			// Sends only while the IME is visible: navColor to the monitor, and, when colors are
			// enabled, the raw sampled color in an ActionIntent under "newColor".
			if (!badColor && imeVisible) {
				imeMonitor.broadcastColor(Integer.valueOf(navColor));
				if (colorsEnabled) {
					Integer newColor = lastColor;
					if (newColor != null) {
						Intent intent = new ActionIntent(4);
						intent.putExtra("newColor", newColor);
						imeMonitor.context.sendBroadcast(intent);
					}
				}
			}

			// Keep sampling on later draws until a non-zero color is found
			sampleValid = badColor;
		}
	}

	@Override
	public final void onConfigChanged(ColourViewModule payload) {
		colorsEnabled = settingsWatcher.isActive() && settingsWatcher.guardEnabled && settingsWatcher.colourEnabled;
		if (attached) {
			// Zeroing lastColor makes the next valid sample count as a change.
			lastColor = 0;
		}

	}

	@Override
	public final void onColorChanged(ColorBarManager monitor) {
		if (attached) {
			imeVisible = monitor.imeVisible;
			if (imeVisible && settingsWatcher.isActive() && settingsWatcher.guardEnabled
					&& settingsWatcher.autoImColor) {
				boolean valid = true;
				Rect globalRect = new Rect();
				// Child 1 is tried first and the strip sits just above its top edge; with density
				// 3 and top at 1500 the strip spans 1494 to 1500.
				View topView = container.getChildAt(1);
				if (topView != null) {
					if (topView.getGlobalVisibleRect(globalRect) && !globalRect.isEmpty()) {
						edgeShadow.setBounds(0, 0, globalRect.width(), (int) (displayMetrics.density * 2));
						edgeShadow.offset(0,
								(int) ((float) globalRect.top - displayMetrics.density * 2));
					} else {
						// Fallback: the strip ends at the bottom edge of child 0, inside that
						// view.
						View mainView = container.getChildAt(0);
						if (!mainView.getGlobalVisibleRect(globalRect) || globalRect.isEmpty()) {
							valid = false;
						} else {
							edgeShadow.setBounds(0, 0, globalRect.width(), (int) (displayMetrics.density * 2));
							edgeShadow.offset(0,
									(int) ((float) globalRect.bottom - displayMetrics.density * 2));
						}
					}
				} else {
					// With no second child there is nothing to sample, so drawNavColor does
					// nothing until a later callback finds one.
					valid = false;
				}

				sampleValid = valid;
				edgeShadow.invalidate(container);
			}
		}
	}
}
