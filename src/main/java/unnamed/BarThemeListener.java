/*
 * Connects panel bar hook calls to settings, theme and broadcasts. onAfterHook binds the owning
 * controller to each new host view, reads the settings and registers listeners. Later settings or
 * theme callbacks repaint the bar and resume the background timer.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

/**
 * Hooks a panel bar method. The first time each host view is seen, it captures settings, theme and
 * bar container and registers listeners; its receivers are registered with the first host view.
 */
final class BarThemeListener extends HookAdapter
      implements ConfigListener, ColorListener
{
   final BarBackgroundController owner;
   /**
    * Created with a 200 ms delay. Resumed on each settings or theme change so the container
    * background follows input method visibility.
    */
   BackgroundUpdateTimer backgroundTimer = new BackgroundUpdateTimer(this, 200);
   private BroadcastReceiver colorReceiver = new NavBarColorReceiver(this);
   private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);

   BarThemeListener(BarBackgroundController barController)
   {
      this.owner = barController;
   }

   @Override
   public final void onConfigChanged(ColourViewModule settings)
   {
      // The cover colour applies only while the nav bar cover is coloured. Otherwise the tint
      // colour is 0.
      int color = settings.isColourNavBarCover ? settings.navBarCoverColor : 0;
      this.owner.barPaints.setTintIfChanged(settings.iconAlpha, this.owner.settings.iconDark, color);
      // While the automatic input method colour is on, fallbackColor is left unchanged. Otherwise
      // it follows the nav guard colour.
      if (!this.owner.settings.autoImColor) {
         this.owner.fallbackColor = this.owner.settings.navGuardColor;
      }
      // The call is forced because the colour is unchanged but the paints may have changed, and an
      // unforced call would return early.
      this.owner.setBarColor(this.owner.currentColor, true);
      this.backgroundTimer.resume(false);
   }

   @Override
   public final void onColorChanged(ColorBarManager theme)
   {
      this.backgroundTimer.resume(false);
   }

   @Override
   protected final void onAfterHook(HookParams info)
   {
      ViewGroup viewGroup = (ViewGroup) info.param.thisObject;
      // A call with the already bound host view returns at once. Only a different view rebinds
      // everything.
      if (viewGroup != this.owner.hostView)
      {
         // The receivers read the owner's current views, so only the first host view registers.
         boolean registered = this.owner.hostView != null;
         this.owner.hostView = viewGroup;
         Context context = this.owner.hostView.getContext().getApplicationContext();
         this.owner.settings = ColourViewModule.getInstance(context);
         this.owner.themeProvider = ColorBarManager.getInstance(context, ColorMode.Default);
         // The bar container is the child at index 2 of the host view. setBarColor stays inactive
         // while it is null.
         this.owner.barContainer = ((ViewGroup) ViewUtils.findViewByIndex(this.owner.hostView, 2));
         int startColor = this.owner.settings.isColourNavBarCover ? this.owner.settings.navBarCoverColor : 0;
         this.owner.barPaints.setTint(this.owner.settings.iconAlpha, this.owner.settings.iconDark, startColor);
         if (this.owner.settings.isColourNavBarCover) {
            // Starting from colour 0 selects the tint paint (0 is not Color.BLACK). Forcing makes
            // every child take it.
            this.owner.setBarColor(0, true);
         }
         if (!this.owner.settings.autoImColor) {
            this.owner.fallbackColor = this.owner.settings.navGuardColor;
         }
         // The colour receiver listens for action ids 5, 6, 4, 7 and 3.
         ActionIntentFilter filter = new ActionIntentFilter();
         filter.addActionId(5);
         filter.addActionId(6);
         filter.addActionId(4);
         filter.addActionId(7);
         filter.addActionId(3);
         if (!registered) context.registerReceiver(this.colorReceiver, filter);
         // Settings and theme listeners are added for each new host view, whereas both receivers
         // are registered only with the first.
         this.owner.settings.addListener(this);
         this.owner.themeProvider.addListener(this);

         IntentFilter screenFilter = new IntentFilter();
         screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
         if (!registered) context.registerReceiver(this.screenOffReceiver, screenFilter);
      }
   }
}
