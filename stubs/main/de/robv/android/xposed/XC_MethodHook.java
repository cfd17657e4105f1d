// Stand-in for the Xposed framework's hook callback type (stubs/: the host is not available
// here). Only the members that the module calls are present.
package de.robv.android.xposed;

import java.lang.reflect.Member;

public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    /** One call of a hooked member as the host runs it through its callbacks. */
    public static final class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        private Object result;
        Throwable throwable;
        /** Set once a result is given; the host then skips the original member. */
        boolean returnEarly;

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }
    }

    /** Handed back by the hook calls; unhook() takes the callback off its member again. */
    public final class Unhook {
        private final Member member;

        Unhook(Member member) {
            this.member = member;
        }

        public void unhook() {
            XposedBridge.unhook(member, XC_MethodHook.this);
        }
    }
}
