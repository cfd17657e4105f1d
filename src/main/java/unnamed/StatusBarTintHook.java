/*
 * Takes over a status bar container the first time the hooked call runs on it, and reapplies
 * settings when they change. For a new container it stores the container and its settings in the
 * shared BarColorApplier and sets the icon tint. It then swaps the background for a transparent
 * ColorDrawable and registers the two receivers. onConfigChanged later updates the view mode, tint
 * and bar colour from new settings.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

final class StatusBarTintHook extends HookAdapter implements ConfigListener
{
	final BarColorApplier owner;
	
	private BroadcastReceiver colorReceiver = new StatusBarColorReceiver(this);
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
	
	StatusBarTintHook(BarColorApplier owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onConfigChanged(ColourViewModule config)
	{
		boolean multiView = config.colourStatusBarOtherView;
		
		// On a mode switch, the views of the mode being left get a hardware layer. That is every
		// child of the container when multi-view was on, and otherwise the single bar view if one
		// was found.
		if (multiView != owner.multiView)
		{
			if (owner.multiView)
			{
				int numViews = owner.containerView.getChildCount();
				
				for (int i = 0; i < numViews; i++)
				{
					owner.containerView.getChildAt(i).setLayerType(
						View.LAYER_TYPE_HARDWARE, null);
				}
			}
			else if (owner.singleBarView != null)
			{
				owner.singleBarView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			}
			
			owner.multiView = multiView;
		}
		
		// A colour of 0 means no cover tint, which clears tintPaint's filter in ColorFilterPaint.
		int color = 0;
		
		if (config.isColourStatusBarCover)
		{
			color = config.statusBarCoverColor;
		}
		
		// Filters are rebuilt only when a value differs. The current bar colour is then reapplied
		// so the new settings take effect.
		owner.paints.setTintIfChanged(config.iconAlpha, config.iconDark, color);
		owner.setBarColor(owner.currentColor, true);
	}
	
	@Override
	protected final void onAfterHook(HookParams params)
	{
		ViewGroup container = (ViewGroup)params.param.thisObject;
		
		// Repeat calls on the stored container do nothing, while a different container is set up
		// again in full.
		if (container != owner.containerView)
		{
			// The receivers read the owner's current container, so only the first one registers.
			boolean registered = owner.containerView != null;
			owner.containerView = container;
			Context context = owner.containerView.getContext().getApplicationContext();
			
			owner.colourSettings = ColourViewModule.getInstance(context);
			owner.singleBarView = (ViewGroup)ViewUtils.findViewByIndex(owner.containerView, 1);
			int color = 0;
			
			if (owner.colourSettings.isColourStatusBarCover)
			{
				color = owner.colourSettings.statusBarCoverColor;
			}
			
			owner.paints.setTint(owner.colourSettings.iconAlpha,
				owner.colourSettings.iconDark, color);
			
			if (owner.colourSettings.isColourStatusBarCover)
			{
				// With cover colouring on, the bar starts from colour 0.
				owner.setBarColor(0, true);
			}
			
			owner.multiView = owner.colourSettings.colourStatusBarOtherView;
			
			ActionIntentFilter iFilter = new ActionIntentFilter();
			iFilter.addActionId(10);
			iFilter.addActionId(9);
			// Registered on the application context, once for all containers.
			if (!registered) context.registerReceiver(colorReceiver, iFilter);
			
			owner.colourSettings.addListener(this);
			
			Resources res = owner.containerView.getResources();
			
			// getIdentifier returns 0 for a missing resource, and getDrawable then throws. The
			// empty catch absorbs this and leaves translucentDrawable as it was.
			try
			{
				int translucentId = res.getIdentifier(
					"status_background", "drawable", "com.android.systemui");
				owner.translucentDrawable = res.getDrawable(translucentId);
			}
			catch (Exception e) {}
			
			// The old background goes to setDefaultTranslucentDrawable before a transparent
			// ColorDrawable replaces it.
			owner.setDefaultTranslucentDrawable(owner.containerView.getBackground());
			owner.colorDrawable = new ColorDrawable(Color.TRANSPARENT);
			owner.containerView.setBackground(owner.colorDrawable);
			
			IntentFilter offFilter = new IntentFilter();
			offFilter.addAction(Intent.ACTION_SCREEN_OFF);
			if (!registered) context.registerReceiver(screenOffReceiver, offFilter);
		}
	}
}
