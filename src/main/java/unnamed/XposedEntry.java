package unnamed;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * The class that Xposed loads (named in assets/xposed_init): starts the hook modules at zygote
 * start and hands each loaded package to them.
 */
public class XposedEntry implements IXposedHookZygoteInit, IXposedHookLoadPackage {
    private final HookModule module = new HookModule();

    @Override
    public void initZygote(StartupParam startupParam) {
        module.name = startupParam.modulePath;
        module.start();
        module.stop();
    }

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        module.dispatch(lpparam.packageName, new HookedPackage(lpparam));
    }
}
