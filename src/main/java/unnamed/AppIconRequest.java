package unnamed;

import android.content.pm.PackageManager;

public class AppIconRequest {
   public AppViewHolder appInfo;

   public AppIconRequest() {
   }

   public AppIconRequest(AppViewHolder holder) {
      this();
      this.appInfo = holder;
   }

   /**
    * Stores the icon on the holder and returns the holder as the main-thread callback. Throws when
    * the package is not found.
    */
   public Runnable loadIcon() throws PackageManager.NameNotFoundException {
      this.appInfo.icon = AppListAdapter.getPackageManager(this.appInfo.adapter).getApplicationIcon(this.appInfo.packageName);
      return this.appInfo;
   }
}
