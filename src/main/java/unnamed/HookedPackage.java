/*
 * Holds a package name and class loader, taken from a load event, a bare name, or the boot class
 * loader.
 */
package unnamed;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public final class HookedPackage {

    public String packageName;
    public ClassLoader classLoader;
    public HookedPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        this.packageName = lpparam.packageName;
        this.classLoader = lpparam.classLoader;
    }

    /**
     * classLoader stays null.
     */
    public HookedPackage(String packageName) {
        this.packageName = packageName;
    }

    /**
     * packageName stays null.
     */
    public HookedPackage() {
        this.classLoader = XposedBridge.BOOTCLASSLOADER;
    }
}
