/*
 * Loads the application icon for one AppViewHolder's package into that holder, then returns the
 * holder itself as the Runnable to run next.
 */
package unnamed;

import android.content.pm.PackageManager;

public class AppIconRequest {
   public AppViewHolder holder;

   public AppIconRequest() {
   }

   public AppIconRequest(AppViewHolder holder) {
      this();
      this.holder = holder;
   }

   public Runnable loadIcon() throws PackageManager.NameNotFoundException {
      this.holder.icon = AppListAdapter.getPackageManager(this.holder.adapter).getApplicationIcon(this.holder.packageName);
      return this.holder;
   }
}
