/*
 * Registers hooks on view, view root, activity, window and input method calls for each package's
 * class loader. Also holds the helpers those hooks share: finding the top view under the view
 * root, caching a NavColorController per group, and obtainTinter. obtainTinter decides whether a
 * window gets a SystemBarTinter and caches it in the group's tag. Most hooks are added by numeric
 * method id. fitSystemWindows is put into the hooks map by name.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class WindowViewHooks extends AllPackagesHookModule
{
   /**
    * Walks up the hierarchy and returns the topmost view below the view root.
    */
   static View findRootView(View view)
   {
      // The loop stops at the view whose parent is the view root class. A view with no parent is
      // returned as it is.
      Class viewRootClass = ViewRootAccess.getRootImplClass();
      while ((view.getParent() != null) && (view.getParent().getClass() != viewRootClass)) {
         view = (View) view.getParent();
      }
      return view;
   }

   /**
    * Creates at most one NavColorController per group and caches it in the group's tag, so repeated
    * calls return the same instance. A null group gives null.
    */
   static NavColorController getViewGroupState(ViewGroup group)
   {
      if (group == null) {
         return null;
      }
      NavColorController state = (NavColorController) group.getTag(NavColorController.viewTagKey);
      if (state == null) {
         state = new NavColorController(group);
         group.setTag(NavColorController.viewTagKey, state);
      }
      return state;
   }

   /**
    * Returns a tinter cached in the group's tag without rechecking the window rules below. Those
    * rules apply only when a new tinter is created.
    */
   static SystemBarTinter obtainTinter(ViewGroup group)
   {
      if (group == null) {
         return null;
      }
      ColourViewModule settings = ColourViewModule.getInstance(null);
      // Inactive settings are checked first, so they also hide a tinter already cached in the tag.
      if (!settings.isActive()) {
         return null;
      }
      SystemBarTinter tinter = (SystemBarTinter) group.getTag(SystemBarTinter.tagKey);
      if (tinter != null) {
         return tinter;
      }
      // Only a group whose context is an Activity can get a new tinter.
      if (!(group.getContext() instanceof Activity)) {
         return null;
      }
      Activity activity = (Activity) group.getContext();
      Window window = ViewRootAccess.getWindow(group);
      String packageName = activity.getApplicationInfo().packageName;
      // System UI and the android package are refused only while the disable setting is on.
      if ((packageName.equals("com.android.systemui") || packageName.equals("android")) && settings.disableSystemUI) {
         return null;
      }
      assert window != null;
      WindowManager.LayoutParams attributes = window.getAttributes();
      // Only application window types (1..99) are tinted
      if ((attributes.type < WindowManager.LayoutParams.FIRST_APPLICATION_WINDOW) || (attributes.type > WindowManager.LayoutParams.LAST_APPLICATION_WINDOW)) {
         return null;
      }
      // Windows showing the wallpaper are skipped
      if ((attributes.flags & WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER) != 0) {
         return null;
      }
      // Immersive and sticky immersive modes are skipped
      if (((attributes.systemUiVisibility | group.getWindowSystemUiVisibility()) & (View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)) != 0) {
         return null;
      }
      // The blacklist result is also stored in settings.isDisabled. An empty package name never
      // counts as blacklisted.
      settings.isDisabled = (!TextUtils.isEmpty(packageName)) && (settings.blackList.contains(packageName));
      if (settings.isDisabled) {
         return null;
      }
      // The tag is set before enableHardwareAcceleration(), so a lookup during it already finds this
      // tinter.
      tinter = new SystemBarTinter(group);
      group.setTag(SystemBarTinter.tagKey, tinter);
      tinter.enableHardwareAcceleration();
      return tinter;
   }

   @Override
   protected final boolean shouldThrowOnError()
   {
      return false;
   }

   @Override
   protected final void hookPackage(ClassLoader loader)
   {
      Class attachInfoClass = ViewRootAccess.getAttachInfoClass();
      // Without the attach info class, no hook at all is added.
      if (attachInfoClass == null) {
         return;
      }
      addHook(1, 42, new Object[] { int[].class, Rect.class, new BoundsHook() });
      addHook(attachInfoClass, 4, new Object[] { Canvas.class, new CanvasDrawHook() });
      addHook(attachInfoClass, 15, new Object[] { new ViewAttachHook() });
      addHook(attachInfoClass, 17, new Object[] { new ViewDetachHook() });
      addHook(attachInfoClass, 6, new Object[] { new WindowVisibilityHook() });
      // fitSystemWindows goes in through a HookRecord keyed by its description rather than through
      // addHook.
      Object[] args = { Rect.class, new ViewGroupAttachHook() };
      HookRecord record = new HookRecord(attachInfoClass, "fitSystemWindows", args);
      this.hooks.put(record.describe(), record);
      addHook(ViewGroup.class, 5, new Object[] { Canvas.class, View.class, Long.TYPE, new ViewVisibilityHook() });
      addHook(Activity.class, 20, new Object[] { Bundle.class, new TinterStartHook() });
      addHook(Activity.class, 21, new Object[] { new ActivityCreateHook() });
      addHook(Activity.class, 19, new Object[] { new ActivityPauseHook() });
      addHook(Activity.class, 22, new Object[] { new ActivityResumeHook() });
      addHook(Activity.class, 16, new Object[] { new ActivityDestroyHook() });
      addHook(2, 0, new Object[] { View.class, ViewGroup.LayoutParams.class, Display.class, Window.class, new LayoutParamsHook() });
      addHook(9, 40, new Object[] { new ClassRef("com.android.internal.view.IInputMethodClient"), Integer.TYPE, ResultReceiver.class, new ImeShowResultHook() });
      addHook(9, 12, new Object[] { new ClassRef("com.android.internal.view.IInputMethodClient"), Integer.TYPE, ResultReceiver.class, new ImeHideResultHook() });
   }
}
