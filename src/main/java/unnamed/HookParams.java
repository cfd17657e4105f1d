/*
 * Wraps an Xposed MethodHookParam to read arguments by index and to set a result.
 */
package unnamed;

import de.robv.android.xposed.XC_MethodHook;

public final class HookParams {
    public final XC_MethodHook.MethodHookParam param;

    public HookParams(XC_MethodHook.MethodHookParam param) {
        this.param = param;
    }

    public final Object getArg(int n) {
        // n must be inside the args array, or ArrayIndexOutOfBoundsException is thrown.
        return this.param.args[n];
    }

    public final void setResult(Object o) {
        // Under Xposed, setting a result in a before hook skips the hooked method.
        this.param.setResult(o);
    }
}
