/*
 * Loads the package-independent hook targets, the SystemUI targets and the default hooks for the
 * current package, then applies everything pending. The current package name is cut from this.name
 * and stored in AppState for other code. dispatch forwards a key to its ModuleGroup, and stop
 * calls warm-up and preload methods on several helper classes.
 */
package unnamed;

public final class HookModule extends ModuleManager {

    private final TypedName[] nullPackageHooks = new TypedName[]{ new TypedName(null, HookTargetList.class) };

    private final TypedName[] systemUiHooks = new TypedName[]{ new TypedName("com.android.systemui", SystemUiHookTargets.class) };

    @Override
    public final void start() {
        for (TypedName entry : this.nullPackageHooks)
            loadModule(new HookedPackage(), entry.clazz);
        for (TypedName entry : this.systemUiHooks)
            loadModule(new HookedPackage(entry.name), entry.clazz);
        // The package name is the last path segment up to the first '-'
        String[] parts = this.name.split("/");
        String packageName = parts[parts.length - 1];
        // Example: a name ending "/org.sample.app-2" gives "org.sample.app".
        packageName = packageName.substring(0, packageName.indexOf("-"));
        AppState.packageName = packageName;
        if (AppState.packageName != null)
            loadModule(new HookedPackage(AppState.packageName), DefaultHookModules.class);
        // Runs after every module is loaded, so all pending hooks are applied together.
        applyPending();
    }

    @Override
    public final void dispatch(String key, HookedPackage pkg) {
        ModuleGroup moduleGroup = (ModuleGroup)this.keyedModules.get(key);
        // Keys without a registered group are ignored.
        if (moduleGroup != null)
            moduleGroup.applyConfig(pkg);
    }

    @Override
    public final void stop() {
        ViewRootAccess.warmUp();
        ViewFlagsHelper.warmUp();
        ViewRootFinder.warmUp();
        DrawableReflect.warmUp();
        ActionBarBackground.preload();
    }
}
