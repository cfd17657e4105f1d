/*
 * Samples the colours an activity's content view draws under the status bar and navigation bar
 * areas and broadcasts them, with matching contrast colours for the bar icons, through
 * ActionIntent broadcasts. Requests from updateInsets, onResume or the delayed tasks go through
 * updateColors, which sets modeActive and the pending top and bottom flags and invalidates the
 * view. The next onDraw renders the content into a pooled canvas, picks a dominant colour per bar
 * and hands it to updateStatusBar or updateNavBar. updateBars then sends whatever the colour
 * holders mark as changed. The lifecycle callbacks drive mode, which gates delayed sends, and the
 * static current and previous instances let one tinter copy another's navigation colour.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

/**
 * Registers itself with the ColourViewModule and ColorBarManager listener lists in the constructor
 * and removes itself from both in release, so a tinter that is never released stays reachable from
 * them.
 */
public final class SystemBarTinter
		implements ConfigListener, ColorListener {

	/**
	 * View tag key under which the tinter is looked up by getInstanceForView; release clears the
	 * tag.
	 */
	public static final int tagKey;

	static {
		Random r = new Random();
		// ORing in 0xff000000 sets the top byte to 0xff, which View.setTag(int, Object) requires
		// to be at least 2; the random low bits make a clash with another tag key unlikely.
		tagKey = r.nextInt() | 0xff000000;
	}

	/**
	 * onDraw compares each separately sampled navigation colour against this table, and a match
	 * counts as no colour.
	 */
	private static final int[]	knownStatusColors	=
														{ 0xff000000, 0xffd5d8dc, 0xffe1e1e0, 0xffeeeeee, 0xffeaeaea,
															0xffececec, 0xffd0d0d0								};

	/**
	 * Set to the resumed tinter in onResume; getInstance falls back to ViewRootFinder and caches
	 * the result when it is null.
	 */
	private static SystemBarTinter currentInstance = null;
	/**
	 * Holds the tinter that currentInstance pointed to before the latest onResume; ColorUpdateTask
	 * copies its navigation colour.
	 */
	static SystemBarTinter previousInstance = null;

	private final Activity	activity;
	final ViewGroup contentView;
	private final Window	window;
	final WindowManager.LayoutParams windowParams;
	/**
	 * Starts as the height read from resources and is replaced in updateBounds whenever the frame
	 * offsets report a nonzero top.
	 */
	private int statusBarHeight;
	private View decorChild;
	private View actionBarContainer;
	/**
	 * Lifecycle state as documented on setMode; values below 7 mean started or resumed, and
	 * delayed sends in updateBars only go out then.
	 */
	int						mode;
	/**
	 * When set, onDraw calls ViewFlagsHelper.setHighPrivateFlag on the content view before drawing
	 * it into the sample canvas; ReenableTask sets it and onDraw keeps it only while animation
	 * tracking sees drawing.
	 */
	boolean drawingDirty;
	/**
	 * While set, the IME navigation icon broadcast is left out; onColorChanged clears it.
	 */
	boolean broadcastSuppressed;
	/**
	 * Requests from updateColors accumulate here (and in pendingBottomUpdate) until an onDraw pass
	 * that ends sampling clears them.
	 */
	private boolean pendingTopUpdate;
	/**
	 * Set whenever onDraw renders the content view into its sample canvas, so the next onDraw call
	 * is passed over once instead of sampling again.
	 */
	private boolean skipNextDraw;
	private boolean pendingBottomUpdate;
	/**
	 * Sampling switch: updateColors turns it on, each onDraw sampling pass turns it off again
	 * unless animation tracking saw drawing, and release clears it.
	 */
	private boolean modeActive;
	private final UpdateTask updateTask;

	private final ColorUpdateTask	colorUpdateTask;
	/**
	 * Each colour holder keeps the applied colour, a reference colour used for icon contrast, and
	 * the raw sample in pendingColor that later draws reuse.
	 */
	final DefaultStateColor statusColor;
	private final AnyStateColor statusBarBroadcastColor;
	final ThemedStateColor navColor;

	private final AnyStateColor navBroadcastColor;

	/**
	 * Decides together with broadcastSuppressed whether updateBars sends the navigation icon
	 * broadcast; onColorChanged sets it from the IME state.
	 */
	boolean	defaultDim;
	private final ColorRefreshTask colorRefreshTask;
	private final ReenableTask	refreshTask;
	/**
	 * Collects the hardware acceleration bit when enableHardwareAcceleration turns it on.
	 */
	private final FlagSet	pendingWindowFlags;
	/**
	 * Bit 1 marks a full update waiting for the content view to get a size; bit 2 asks
	 * processPendingUpdates to resume windowPositionTask.
	 */
	final FlagSet									pendingUpdates;
	/**
	 * Thin sampling strips across the bottom edge of the status bar and the top of the navigation
	 * bar, recomputed by updateBounds.
	 */
	private final DirtyRect	statusBarRect;
	private final DirtyRect	navBarRect;
	private int previousMode = 0;
	/**
	 * Time of the last applied colour change; updateInsets stops scheduling updates once
	 * config.dynamicTimeOut has passed since it, unless dynamic colouring is on.
	 */
	long lastUpdateTime;
	long createTime;
	Rect lastInsets = new Rect();
	private Set				attachedViews;
	final WindowPositionTask windowPositionTask;

	/**
	 * The content view's context must be an Activity, or the cast below throws ClassCastException.
	 */
	public SystemBarTinter(ViewGroup contentView) {
		layoutListener = new LayoutListener(this);
		windowPositionTask = new WindowPositionTask(this);
		colorRefreshTask = new ColorRefreshTask(this, 100);
		refreshTask = new ReenableTask(this, 500);
		updateTask = new UpdateTask(this, 500);
		colorUpdateTask = new ColorUpdateTask(this, 500);
		this.statusColor = new DefaultStateColor(0xff000000);
		this.statusBarBroadcastColor = new AnyStateColor(0xffffffff);
		this.navColor = new ThemedStateColor(0xff000000);
		this.navBroadcastColor = new AnyStateColor(0xffffffff);
		this.pendingWindowFlags = new FlagSet();
		this.pendingUpdates = new FlagSet();
		this.statusBarRect = new DirtyRect(VerticalEdge.TOP);
		this.navBarRect = new DirtyRect(VerticalEdge.BOTTOM);
		this.previousMode = 0;
		this.lastUpdateTime = System.currentTimeMillis();
		this.createTime = System.currentTimeMillis();
		this.lastInsets = new Rect();
		this.defaultDim = true;
		this.attachedViews = new HashSet();
		this.activity = (Activity) contentView.getContext();
		this.contentView = contentView;
		window = ViewRootAccess.getWindow(contentView);
		assert window != null;
		windowParams = window.getAttributes();
		config = ColourViewModule.getInstance(activity);
		// Must run before updateBounds, which reads AppState.displayMetrics that
		// getStatusBarHeight fills in when it is null.
		statusBarHeight = getStatusBarHeight(activity);
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener);
		// Initial target is the first child; updateStatusBarTarget only swaps it for another
		// non-null child.
		statusBarTarget = contentView.getChildAt(0);
		decorChild = ViewUtils.findViewByIndex(contentView, 0);
		config.addListener(this);
		colorBarManager = ColorBarManager.getInstance(activity,
				ColorMode.Default);
		colorBarManager.addListener(this);
		// Before AppState is initialized the navigation icon broadcast is allowed; afterwards it
		// follows the inverse of config.guardEnabled.
		defaultDim = AppState.initialized ? !config.guardEnabled : true;
		if (decorChild instanceof FrameLayout)
			((FrameLayout) decorChild).setForeground(null);
		updateBounds();
		if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
			if (actionBarContainer == null) actionBarContainer = findActionBarContainerForActivity(contentView);
			if (actionBarContainer != null) {
				Drawable bg;
				// The framework's own container class keeps its background where only
				// ActionBarBackground can read it.
				if (actionBarContainer.getClass() == ActionBarBackground.getContainerClass())
					bg = ActionBarBackground.getBackground(actionBarContainer);
				else bg = actionBarContainer.getBackground();
				// Replace a non-solid action bar background with its dominant colour
				if ((bg != null) && !(bg instanceof ColorDrawable)) {
					// A null dominant colour leaves the action bar background as it is.
					Integer color = ColourViewModule.getDominantColor(bg);
					ActionBar actionBar = activity.getActionBar();
					if ((color != null) && (actionBar != null)) actionBar.setBackgroundDrawable(new ColorDrawable(color.intValue()));
				}
			}
		}
	}

	public static final SystemBarTinter getInstance() {
		// The lookup runs only while no instance is cached, so a found root stays the answer until
		// release clears it.
		return currentInstance != null ? currentInstance : (currentInstance = ViewRootFinder.findRoot(null));
	}

	public static SystemBarTinter getInstance(Activity a) {
		SystemBarTinter t = null;
		if (a != null) {
			Window w = a.getWindow();
			// peekDecorView returns null while the decor view has not been created, and the method
			// then returns null.
			if (w != null) t = getInstanceForView(w.peekDecorView());
		}
		return t;
	}

	private final ColourViewModule						config;
	private final ColorBarManager				colorBarManager;
	View																							statusBarTarget;
	private final ViewTreeObserver.OnGlobalLayoutListener	layoutListener;

	public static SystemBarTinter getInstanceForView(View v) {
		// Gives null for views that never had the tag or whose tinter was released.
		return v != null ? (SystemBarTinter) v.getTag(tagKey) : null;
	}

	/**
	 * Lifecycle states: 5 started, 6 resumed, 7 stopped, 8 detached, 10 released.
	 */
	private void setMode(int value) {
		// onResume reads the saved previous mode to tell an onStart that followed a stop from a
		// first start.
		previousMode = mode;
		mode = value;
	}

	private static View findActionBarContainerForActivity(ViewGroup v) {
		return v != null ? findActionBarContainer(v) : null;
	}

	private static View findActionBarContainer(View v) {
		// Resolves the framework id by name; 0 means it could not be resolved, and no lookup is
		// done.
		int id = ViewUtils.getResourceId(v, "android:id/action_bar_container");
		return id != 0 ? v.findViewById(id) : null;
	}

	/**
	 * Returns the colour of the content view's background if it is a plain colour, else 0.
	 */
	int getBackgroundColor() {
		// getCurrent picks the state-dependent drawable, so a selector whose current state is a
		// plain colour also counts.
		Drawable background = contentView.getBackground();
		if (background != null) {
			Drawable current = background.getCurrent();
			if (current instanceof ColorDrawable) {
				return ((ColorDrawable) current).getColor();
			}
		}
		return 0;
	}

	public static void resetSystemBars(Context context) {
		// White icons and colour 0 for both bars with the translucent extra false, one broadcast
		// each.
		sendStatusIconBroadcast(context, Color.WHITE, false);
		sendNavIconBroadcast(context, Color.WHITE);
		sendImeNavIconBroadcast(context, Color.WHITE);
		sendStatusBarBroadcast(context, 0, false);
		sendNavBarBroadcast(context, 0);
	}

	private static void sendNavIconBroadcast(Context context, int color) {
		// Every broadcast carries the colour in the "newColor" extra; the action is chosen by the
		// ActionIntent code.
		Intent intent = new ActionIntent(5);
		intent.putExtra("newColor", color);
		context.sendBroadcast(intent);
	}

	private static void sendStatusIconBroadcast(Context context, int color,
			boolean state) {
		Intent intent = new ActionIntent(10);
		intent.putExtra("newColor", color);
		intent.putExtra("translucent", state);
		context.sendBroadcast(intent);
	}

	/**
	 * Picks the first full-size child of the content view as the status bar target.
	 */
	void updateStatusBarTarget() {
		View target = null;
		// Takes the first child that is MATCH_PARENT in both width and height; if none is, the
		// first child is used.
		for (int i = 0; i < contentView.getChildCount(); i++) {
			View child = contentView.getChildAt(i);
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT
					&& layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
				target = child;
				break;
			}
		}
		if (target == null) target = contentView.getChildAt(0);
		// Bounds are only recomputed when the target really changes, and never while
		// statusBarTarget is still null.
		if (target != null && statusBarTarget != null && statusBarTarget != target) {
			statusBarTarget = target;
			updateBounds();
		}
	}

	final boolean hasFlag(int flag) {
		return (windowParams.flags & flag) != 0;
	}

	/**
	 * A forced call goes through setColor, otherwise applyColor; the return value only says
	 * whether the colour itself changed.
	 */
	boolean updateStatusBar(int color, int reference, boolean force) {
		boolean modify;
		if (force) modify = statusColor.setColor(color);
		else modify = statusColor.applyColor(color);
		// A changed reference alone also recomputes the icon colour: contrast against the
		// reference when icon colouring is on, otherwise the icon holder is reset.
		if (modify || (statusColor.getReferColor() != reference)) {
			if (config.colourStatusBarIcon) {
				statusBarBroadcastColor.applyColor(ColourViewModule.pickContrastColor(reference));
			} else statusBarBroadcastColor.resetColor();
			statusColor.setReferColor(reference);
			lastUpdateTime = System.currentTimeMillis();
		}
		return modify;
	}

	/**
	 * Whether the content is laid out behind the navigation bar and reaches its bottom.
	 */
	boolean isLaidOutBehindNavBar() {
		// Combines the flags requested in the window attributes with those in effect on the view
		// hierarchy.
		int uiFlags = windowParams.systemUiVisibility | contentView
				.getWindowSystemUiVisibility();
		int windowFlags = windowParams.flags;
		// Counts as behind the navigation bar when layout is told to ignore it, when immersive
		// mode hides it, or when the window is translucent-navigation or unlimited.
		boolean behindNavBar = ((uiFlags & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0)
				|| ((uiFlags & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) != 0 && (uiFlags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0)
				|| ((windowFlags & (WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)) != 0);
		// The content must also reach the bottom inset recorded in lastInsets, otherwise it ends
		// above the bar.
		return behindNavBar && lastInsets != null && lastInsets.bottom == contentView.getBottom();
	}

	static SystemBarTinter getPreviousInstance() {
		// Falls back to the root one step back in ViewRootFinder's order and caches it.
		return previousInstance != null ? previousInstance : (previousInstance = ViewRootFinder.findRootAt(null, 1));
	}

	private static void sendImeNavIconBroadcast(Context context, int color) {
		Intent intent = new ActionIntent(8);
		intent.putExtra("newColor", color);
		context.sendBroadcast(intent);
	}

	private static void sendStatusBarBroadcast(Context context, int color,
			boolean state) {
		Intent intent = new ActionIntent(9);
		intent.putExtra("newColor", color);
		intent.putExtra("translucent", state);
		context.sendBroadcast(intent);
	}

	private static void sendNavBarBroadcast(Context context, int color) {
		Intent intent = new ActionIntent(3);
		intent.putExtra("newColor", color);
		context.sendBroadcast(intent);
	}

	/**
	 * Handles updates that were deferred until the content view had a size.
	 */
	void processPendingUpdates() {
		// Bit 1 stays set until the content view has a nonzero width and height, then triggers
		// prepareWindow and a forced update of both bars.
		if (pendingUpdates.hasFlag(1) && contentView.getWidth() != 0 && contentView.getHeight() != 0) {
			pendingUpdates.removeFlag(1);
			prepareWindow();
			updateColors(true, true, true);
		}
		// Bit 2 is not cleared here; only onColorChanged removes it when the IME goes away.
		if (pendingUpdates.hasFlag(2)) {
			windowPositionTask.setPaused(false);
		}
	}

	/**
	 * Same flow as updateStatusBar, except icon contrast is only computed when the window is not
	 * translucent-navigation; otherwise the icon holder is reset.
	 */
	private boolean updateNavBar(int color, int reference, boolean force) {
		boolean modify;
		if (force) modify = navColor.setColor(color);
		else modify = navColor.applyColor(color);
		if (modify || (navColor.getReferColor() != reference)) {
			if (config.colourNavBarIcon
					&& ((windowParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) == 0)) {
				navBroadcastColor.applyColor(ColourViewModule.pickContrastColor(reference));
			} else navBroadcastColor.resetColor();
			navColor.setReferColor(reference);
			lastUpdateTime = System.currentTimeMillis();
		}
		return modify;
	}

	/**
	 * Makes sure the content view draws and has a background to hook into.
	 */
	final void prepareWindow() {
		// A ViewGroup normally skips its own drawing, so it is turned on, and a transparent
		// LockableColorDrawable is put in when there is no background.
		if (contentView.willNotDraw()) contentView.setWillNotDraw(false);
		if (contentView.getBackground() == null) contentView.setBackground(new LockableColorDrawable(0));
	}

	/**
	 * Recomputes the sampling areas of the status and navigation bars from the display size.
	 */
	final void updateBounds() {
		// getRectSize yields a rect at 0,0, so rect.bottom is the display height.
		Display display = activity.getWindowManager().getDefaultDisplay();
		Rect rect = new Rect();
		display.getRectSize(rect);
		Rect insets = ViewRootAccess.getFrameOffsets(contentView);
		int top;
		if (insets != null && insets.top != 0) {
			top = insets.top;
			statusBarHeight = top;
		} else {
			top = statusBarHeight;
		}
		// Example with density 2 and top 48: the strip is 10 pixels high and moved to y 43,
		// covering 43 to 53 across the status bar's bottom edge; the casts truncate, so density
		// 1.5 gives 7.
		statusBarRect.setBounds(0, 0, rect.width(), (int) (AppState.displayMetrics.density * 5.0F));
		statusBarRect.offset(0, (int) (top + 1 - AppState.displayMetrics.density * 3.0F));
		// originX keeps the status bar height and originY the display height; updateInsets
		// compares against both.
		statusBarRect.originX = top;
		navBarRect.setBounds(0, 0, rect.width(), (int) (AppState.displayMetrics.density * 5.0F));
		// Example with density 2 and display height 1920: the strip starts at y 1916.
		navBarRect.offset(0, (int) (rect.bottom - AppState.displayMetrics.density * 2.0F));
		navBarRect.originY = rect.bottom;
		AppState.screenBounds.set(0, 0, rect.width(), top);
	}

	public final int getStatusColor() {
		return statusColor.getReferColor();
	}

	public final Activity getActivity() {
		return activity;
	}

	public final ViewGroup getContentView() {
		return contentView;
	}

	public final Integer getValidStatusColor() {
		// Null while the status colour holder has no valid colour.
		return statusColor.isValid() ? Integer.valueOf(statusColor.getColor()) : null;
	}

	public final ColourViewModule getConfig() {
		return config;
	}

	public final void rebroadcastNavIconColor() {
		sendNavIconBroadcast(activity, navBroadcastColor.getColor());
		// The navigation icon broadcast always goes out; the IME variant only while broadcasts are
		// not suppressed.
		if (!broadcastSuppressed) {
			sendImeNavIconBroadcast(activity, navBroadcastColor.getColor());
		}
	}

	private static final int getStatusBarHeight(Activity a) {
		// Fills the shared display metrics once; every later call and updateBounds reuse them.
		if (AppState.displayMetrics == null) {
			AppState.displayMetrics = new DisplayMetrics();
			a.getWindowManager().getDefaultDisplay().getMetrics(AppState.displayMetrics);
		}
		DisplayMetrics dm = AppState.displayMetrics;
		int result;
		// Example: a 24dp dimension at density 2 gives 48 pixels; a missing resource gives 0 and
		// any result is capped at 200.
		int resId = a.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			Resources resources = a.getResources();
			// One shared TypedValue is reused across calls.
			TypedValue value = ViewUtils.tempValue;
			if (value == null) {
				value = new TypedValue();
				ViewUtils.tempValue = value;
			}
			resources.getValue(resId, value, true);
			result = value.type == TypedValue.TYPE_DIMENSION
					? TypedValue.complexToDimensionPixelSize(value.data, dm)
					: value.data;
		} else result = 0;
		return Math.min(result, 200);
	}

	public final void updateBars(boolean force, boolean delay) {
		// Non-delayed calls always send; delayed ones only while started or resumed.
		if (!delay || mode < 7) {
			if (config.colourStatusBar) {
				statusColor.setForced(force);
				// Bar colours are only sent when the holder reports a change, and
				// setNeedUpdate(false) then marks it as sent.
				if (statusColor.isChanged()) {
					sendStatusBarBroadcast(
							activity,
							statusColor.getColor(),
							((windowParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0));
					statusColor.setNeedUpdate(false);
				}
			}
			if (config.colourNavBar) {
				navColor.setForced(force);
				if (navColor.isChanged()) {
					sendNavBarBroadcast(activity, navColor.getColor());
					navColor.setNeedUpdate(false);
				}
			}
			if (mode < 7 || force || !delay) {
				statusBarBroadcastColor.setForced(force);
				if (config.colourStatusBarIcon
						&& statusBarBroadcastColor.isChanged()) {
					int color = statusBarBroadcastColor.getColor();
					sendStatusIconBroadcast(
							activity,
							color,
							((windowParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0));
					statusBarBroadcastColor.setNeedUpdate(false);
				}
			}
			if (mode < 7 || force || !delay) {
				navBroadcastColor.setForced(force);
				if (config.colourNavBarIcon && navBroadcastColor.isChanged()) {
					// Example: broadcastSuppressed false and defaultDim true with the guard off
					// leaves update true, so both the IME and the navigation icon broadcasts go
					// out; when suppressed, only the navigation icon one goes out.
					boolean update = defaultDim || broadcastSuppressed;
					if (!broadcastSuppressed && config.guardEnabled
							&& AppState.initialized) update &= AppState.initialized != defaultDim;
					int color = navBroadcastColor.getColor();
					if (force) {
						if (!broadcastSuppressed) sendImeNavIconBroadcast(
								activity, color);
						if (update) sendNavIconBroadcast(activity, color);
						navBroadcastColor.setNeedUpdate(false);
					} else {
						if (!broadcastSuppressed) sendImeNavIconBroadcast(
								activity, color);
						if (update) sendNavIconBroadcast(activity, color);
						navBroadcastColor.setNeedUpdate(false);
					}
				}
			}
		}
	}

	public final int getNavColor() {
		return navColor.getReferColor();
	}

	/**
	 * Once modeActive is on it stays on here; only onDraw or release turns it off.
	 */
	boolean updateColors(boolean forceApply, boolean updateStatus,
			boolean updateNav) {
		if (!modeActive) {
			// Sampling starts only while started or resumed and when at least one bar colour is
			// not custom.
			modeActive = (mode < 7)
					&& (!statusColor.isCustom() || !navColor.isCustom());
			if (modeActive) prepareWindow();
		}
		// Requests are ORed in, so a later call that asks for one bar keeps an earlier request for
		// the other.
		pendingTopUpdate |= updateStatus;
		pendingBottomUpdate |= updateNav;
		// While sampling is off, ReenableTask runs and after its interval forces a new full
		// update.
		refreshTask.setPaused(!(modeActive));
		if (modeActive && (forceApply))
			// Without a size the update waits for the next layout
			if (contentView.getWidth() == 0 || contentView.getHeight() == 0) pendingUpdates
					.addFlag(1);
			else statusBarRect.invalidate(contentView);
		return modeActive;
	}

	public final void enableHardwareAcceleration() {
		int uiOptions = windowParams.flags;
		// Yields the hardware acceleration bit only when it is not already set, otherwise 0, so
		// pendingWindowFlags records just a newly added bit.
		int flag2set = (~(windowParams.flags & (WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)))
				& WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		pendingWindowFlags.addFlag(flag2set);
		WindowFlagsSetter.setFlags(window,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}


	public final void onStart() {
		setMode(5);
	}

	/**
	 * Example: stop gives mode 7, then onStart gives mode 5 with previousMode 7, so onResume
	 * treats it as a return; a first onStart has previousMode 0.
	 */
	public final void onResume() {
		// An onStart after a stop, detach or release still counts as returning from it.
		boolean returning = mode >= 7 || (mode == 5 && previousMode >= 7);
		setMode(6);
		if (currentInstance != this) {
			previousInstance = currentInstance;
			currentInstance = this;
		}
		// On a return all four holders are marked for resending and sampling of both bars is
		// requested.
		if (returning) {
			statusBarBroadcastColor.setNeedUpdate(true);
			navBroadcastColor.setNeedUpdate(true);
			statusColor.setNeedUpdate(true);
			navColor.setNeedUpdate(true);
			updateColors(false, true, true);
		}
		// Runs after the mode becomes 6, so the delayed send goes out.
		updateBars(false, true);
		lastUpdateTime = System.currentTimeMillis();
	}

	public final void onStop() {
		setMode(7);
		// Pauses all four delayed tasks; windowPositionTask is left to onColorChanged.
		colorRefreshTask.setPaused(true);
		refreshTask.setPaused(true);
		updateTask.setPaused(true);
		colorUpdateTask.setPaused(true);
	}

	public final void onDetach() {
		setMode(8);
	}

	public final void onDestroy() {
		release();
	}

	public final void release() {
		setMode(10);
		ViewTreeObserver observer = contentView.getViewTreeObserver();
		// Removing from a dead observer would throw, so removal only happens while it is alive.
		if (observer.isAlive()) observer.removeOnGlobalLayoutListener(layoutListener);
		config.listeners.remove(this);
		colorBarManager.listeners.remove(this);
		// After this, getInstanceForView no longer finds the tinter, and the static references
		// below are dropped if they point here.
		contentView.setTag(tagKey, null);
		modeActive = false;
		statusColor.setNeedUpdate(false);
		statusBarBroadcastColor.setNeedUpdate(false);
		navColor.setNeedUpdate(false);
		navBroadcastColor.setNeedUpdate(false);
		attachedViews.clear();
		if (currentInstance == this) currentInstance = null;
		if (previousInstance == this) previousInstance = null;
	}

	public final void onDraw(Canvas c) {
		// Restarted on every draw, including the passes that are skipped.
		colorRefreshTask.restart();
		if (skipNextDraw) skipNextDraw = false;
		else if (modeActive) {
			refreshTask.setPaused(true);
			int width = c.getWidth();
			int height = c.getHeight();
			// Pooled render target sized like the real canvas, with statusBarRect as its sampling
			// area.
			RenderTargetPool target = RenderTargetPool.obtain(activity,
					c.getDensity(), width, height, statusBarRect);
			TintCanvas canvas = target.getTarget();
			canvas.setDrawEnabled(config.ignoreScrollView);
			canvas.setActive(config.animationTracking);
			int sample;
			boolean sampleIsEmpty;
			boolean topNavBarDrawn, topOtherDrawn;
			// When no status update is pending and a valid colour exists, the raw sample kept from
			// last time is reused without drawing.
			if (!pendingTopUpdate && statusColor.isValid()) {
				// Reuse the colour sampled last time
				sample = statusColor.pendingColor;
				sampleIsEmpty = false;
				topOtherDrawn = false;
				topNavBarDrawn = false;
			} else {
				skipNextDraw = true;
				if (drawingDirty)
					ViewFlagsHelper.setHighPrivateFlag(contentView);
				contentView.draw(canvas);
				// Samples the strip's last row; a result of 0 means nothing usable was found.
				sample = ColourViewModule.sampleDominantColor(
						canvas.getBitmap(),
						statusBarRect.getHeight() - 1, 9);
				sampleIsEmpty = sample == 0;
				// An empty top sample also forces the navigation side to be resampled and lets
				// updateTask run as a fallback.
				if (sampleIsEmpty) pendingBottomUpdate = true;
				updateTask.setPaused(!(sampleIsEmpty));
				updateTask.onStateChange(canvas.getDrawCount() != 0);
				updateTask.onModeChange(canvas.isBlackRectDrawn());
				updateTask.setSkipUpdate(canvas.getStatusBarDrawn());
				topNavBarDrawn = canvas.getNavBarDrawn();
				topOtherDrawn = canvas.getOtherDrawn();
			}
			int sampleNav;
			boolean sampleNavIsEmpty;
			boolean bottomNavBarDrawn, bottomOtherDrawn;
			if (!pendingBottomUpdate && navColor.isValid()) {
				sampleNav = navColor.pendingColor;
				sampleNavIsEmpty = false;
				bottomNavBarDrawn = false;
				bottomOtherDrawn = false;
			} else {
				// The navigation strip is only drawn separately when it has an area and
				// discreteNavBar is on; the canvas is reset and scrolled so the strip's top
				// becomes row 0.
				if (!(navBarRect.isEmpty()) && config.discreteNavBar) {
					canvas.reset();
					canvas.setCallback(navBarRect);
					canvas.scrollTo(0.0F, navBarRect.top);
					skipNextDraw = true;
					if (drawingDirty)
						ViewFlagsHelper.setHighPrivateFlag(contentView);
					contentView.draw(canvas);
					sampleNav = ColourViewModule.sampleDominantColor(
							canvas.getBitmap(), 0, 9);
					// Default navigation bar backgrounds count as no colour
					sampleNavIsEmpty = true;
					if (sampleNav != 0) {
						sampleNavIsEmpty = false;
						for (int knownColor : knownStatusColors)
							if (knownColor == sampleNav) {
								sampleNavIsEmpty = true;
								break;
							}
					}
					// A separately sampled colour that is empty or matches the table falls back to
					// the status bar sample and its emptiness.
					if (sampleNavIsEmpty) {
						sampleNav = sample;
						sampleNavIsEmpty = sampleIsEmpty;
					} else if (!config.discreteNavBar) sampleNav = sample;
				} else {
					// Without a separate pass the navigation bar simply shares the status bar
					// sample.
					sampleNavIsEmpty = sampleIsEmpty;
					sampleNav = sample;
				}
				// The background fallback in ColorUpdateTask only runs when no usable navigation
				// colour was found.
				colorUpdateTask.setPaused(!(sampleNavIsEmpty));
				colorUpdateTask.onStart(canvas.getDrawCount() != 0);
				colorUpdateTask.onStop(canvas.isBlackRectDrawn());
				colorUpdateTask.setPending(canvas.getStatusBarDrawn());
				bottomNavBarDrawn = canvas.getNavBarDrawn();
				bottomOtherDrawn = canvas.getOtherDrawn();
			}
			// The pooled target is returned before the colours are applied.
			target.release();
			boolean hasOtherDrawn = topOtherDrawn || bottomOtherDrawn;
			// Sampling stays on only while animation tracking is enabled and the pass drew
			// navigation-bar, other or moving content.
			boolean keepActive = config.animationTracking
					&& (topNavBarDrawn || bottomNavBarDrawn || hasOtherDrawn);
			modeActive = keepActive;
			drawingDirty = keepActive;
			if (!sampleIsEmpty) {
				if (pendingTopUpdate) {
					// The raw sample is kept for reuse, then dimmed by darkStatusBarBgFactor when
					// that factor is nonzero and passed as both colour and reference.
					statusColor.pendingColor = sample;
					float darkFactor = config.darkStatusBarBgFactor;
					if (darkFactor != 0.0F) sample = ColourViewModule.dimColor(sample,
							darkFactor);
					updateStatusBar(sample, sample, false);
				}
			} else if (hasFlag(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
					|| !(statusColor.isValid())) updateTask.reschedule();
			if (!sampleNavIsEmpty) {
				if (pendingBottomUpdate) {
					navColor.pendingColor = sampleNav;
					float navFactor = config.darkNavBarBgFactor;
					if (navFactor != 0.0F) sampleNav = ColourViewModule.dimColor(
							sampleNav, navFactor);
					updateNavBar(sampleNav, sampleNav, false);
				}
			} else if (hasFlag(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
					|| !(navColor.isValid())) colorUpdateTask.reschedule();
			// While sampling stays active the pending flags remain set, so the next draw samples
			// again.
			if (!(modeActive)) pendingBottomUpdate = pendingTopUpdate = false;
			updateBars(false, true);
		}
	}

	/**
	 * A null rect counts as touching both bars.
	 */
	public final void updateInsets(Rect r) {
		boolean updateStatus = true, updateNav = true;
		if (r != null) {
			// Example: statusBarRect 43 to 53 and status bar height 48; a rect from 0 to 100 ends
			// below 48 and below 53 and intersects the strip, so the status bar is resampled.
			updateStatus = r.bottom > statusBarRect.originX
					&& (r.bottom > statusBarRect.bottom || r.top > statusBarRect.top)
					&& statusBarRect.intersects(r);
			// A rect ending below the display height, or one that reaches from the strip's top
			// down to its bottom, skips the navigation bar; otherwise only intersection decides.
			updateNav = (r.bottom > navBarRect.originY)
					|| (r.bottom >= navBarRect.bottom && r.top >= navBarRect.top)
					? false
					: navBarRect.intersects(r);
		}
		// Updates are only scheduled while dynamic colouring is on or the last colour change is no
		// older than config.dynamicTimeOut.
		if (updateStatus || updateNav)
			if (!config.dynamicColour && System.currentTimeMillis()
					- lastUpdateTime > config.dynamicTimeOut) {
			} else {
				updateColors(false, updateStatus, updateNav);
				colorRefreshTask.setPaused(false);
				colorRefreshTask.request(updateStatus, updateNav);
				updateTask.restart();
				colorUpdateTask.restart();
			}
	}

	@Override
	public final void onConfigChanged(ColourViewModule config) {
		// Sets the refresh interval back to 100, the value the task was built with.
		colorRefreshTask.setInterval(100);
	}

	public final void onViewAttached() {
		contentView.getParent().getClass();
		ViewRootAccess.getRootImplClass();
	}

	public final void onViewDetached() {}

	public final void onDisplayChanged() {
		// Display size or status bar height may change, so both sampling strips are recomputed.
		updateBounds();
	}

	/**
	 * Fallback for the navigation bar, run when onDraw found no usable navigation colour.
	 */
	private final class ColorUpdateTask extends DelayedTask {
		public ColorUpdateTask(SystemBarTinter tinter, int interval) {
			super(500);
			owner = tinter;
		}


		@Override
		protected final boolean onTick(long dur) {
			// A custom navigation colour is never overridden.
			if (owner.navColor.isCustom()) return false;
			int reference = owner.getBackgroundColor();
			boolean suggestBgMatch = owner.isLaidOutBehindNavBar();
			SystemBarTinter past = getPreviousInstance();
			// The previous tinter's colour is only borrowed when the content background is
			// translucent, including 0 when it is not a plain colour, and the last sampling pass
			// did not report status-bar drawing.
			boolean needMatchStatusColor = ColourViewModule.isTranslucent(reference) && past != null;
			boolean isWindowTranslucent = !pending && needMatchStatusColor;
			int alterFirst = 0;
			int alterSecond = 0;
			if (!owner.hasFlag(WindowManager.LayoutParams.FLAG_DIM_BEHIND) && (!suggestBgMatch || !isWindowTranslucent)) {
				alterSecond = owner.navColor.getFallbackColor();
				// Example: a navigation fallback of opaque black and an opaque status fallback
				// 0xff3366cc give 0xff3366cc for both colour and reference.
				if (alterSecond == 0xff000000 && !ColourViewModule.isTranslucent(alterFirst = owner.statusColor
						.getFallbackColor())) alterSecond = alterFirst;
				alterFirst = alterSecond;
			} else if (past != null && !ColourViewModule.isInvisibleBlack(reference)) alterSecond = alterFirst = past.getNavColor();
			owner.updateNavBar(alterSecond, alterFirst, false);
			owner.updateBars(false, true);
			return false;
		}

		public final void onStart(boolean hasDrawCall) {}

		public final void onStop(boolean hasDrawCall) {}

		/**
		 * Receives from onDraw whether the canvas saw status-bar drawing.
		 */
		public final void setPending(boolean hasDrawCall) {
			pending = hasDrawCall;
		}

		private SystemBarTinter owner;
		private boolean					pending;

	}

	/**
	 * Restarts sampling after it has been off: marks drawing dirty and forces an update of both
	 * bars.
	 */
	private final class ReenableTask extends DelayedTask {
		public ReenableTask(SystemBarTinter tinter, int interval) {
			super(500);
			owner = tinter;
		}

		@Override
		protected final boolean onTick(long dur) {
			owner.drawingDirty = true;
			owner.updateColors(true, true, true);
			return false;
		}

		private SystemBarTinter owner;

	}

	@Override
	public final void onColorChanged(ColorBarManager src) {
		// Any colour change from the ColorBarManager lifts the IME broadcast suppression.
		broadcastSuppressed = false;
		if (src.imeVisible) {
			// With the IME visible and the guard on, navigation icon broadcasts are held back by
			// clearing defaultDim; without the guard, bit 2 makes processPendingUpdates resume
			// windowPositionTask while started or resumed.
			if (config.guardEnabled) defaultDim = false;
			else if (mode < 7 && config.isActive()) {
				pendingUpdates.addFlag(2);
			}
		}
		else {
			// With the IME hidden, window position tracking stops, bit 2 is dropped and defaultDim
			// returns to true.
			windowPositionTask.setPaused(true);
			pendingUpdates.removeFlag(2);
			defaultDim = true;
		}
	}
}
