/*
 * Provides a base for Xposed hooks that hands the before and after callbacks to overridable no-op
 * methods, each wrapped in HookParams.
 */
package unnamed;

import de.robv.android.xposed.XC_MethodHook;

public abstract class HookAdapter extends XC_MethodHook {
    private Class targetClass;

    protected void onBeforeHook(HookParams param) {
    }

    protected void onAfterHook(HookParams param) {
    }

    protected final void afterHookedMethod(MethodHookParam param) {
        // If targetClass is null, every call passes; otherwise only receivers whose runtime class
        // is exactly targetClass pass, and subclasses do not.
        if (this.targetClass == null || param.thisObject.getClass() == this.targetClass) {
            this.onAfterHook(new HookParams(param));
        }
    }

    protected final void beforeHookedMethod(MethodHookParam param) {
        if (this.targetClass == null || param.thisObject.getClass() == this.targetClass) {
            this.onBeforeHook(new HookParams(param));
        }
    }

    public final void bindClassLoader(ClassLoader classLoader) {
    }
}
