// Stand-in for the Xposed framework's bridge (stubs/: the host is not available here). It keeps
// the registered hooks and, as the host's part, runs a hooked member through them (invokeHooked),
// which examples and tests call; it cannot patch running code.
package de.robv.android.xposed;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {
    /** The loader that holds the Android framework classes: the one that loaded this stand-in. */
    public static final ClassLoader BOOTCLASSLOADER = XposedBridge.class.getClassLoader();

    private static final Map<Member, List<XC_MethodHook>> hooks = new HashMap<>();

    private XposedBridge() {
    }

    public static void log(Throwable t) {
        System.err.print("Xposed: ");
        t.printStackTrace();
    }

    static synchronized XC_MethodHook.Unhook hook(Member member, XC_MethodHook callback) {
        hooks.computeIfAbsent(member, m -> new ArrayList<>()).add(callback);
        return callback.new Unhook(member);
    }

    static synchronized void unhook(Member member, XC_MethodHook callback) {
        List<XC_MethodHook> callbacks = hooks.get(member);
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /** The callbacks registered for a member, in the order they were added. */
    public static synchronized List<XC_MethodHook> getHooks(Member member) {
        List<XC_MethodHook> callbacks = hooks.get(member);
        return callbacks == null ? Collections.emptyList() : new ArrayList<>(callbacks);
    }

    /** Calls the member itself, past any hook. */
    public static Object invokeOriginalMethod(Member method, Object thisObject, Object[] args)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        ((AccessibleObject) method).setAccessible(true);
        if (method instanceof Constructor) {
            return ((Constructor<?>) method).newInstance(args);
        }
        return ((Method) method).invoke(thisObject, args);
    }

    /**
     * The host's part: runs a hooked member as the framework does. Before-callbacks in order, the
     * original unless a callback set a result, then after-callbacks in reverse order. A callback
     * that throws is logged and the call goes on; the original's own exception is thrown last.
     */
    public static Object invokeHooked(Member method, Object thisObject, Object... args) throws Throwable {
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        List<XC_MethodHook> callbacks = getHooks(method);
        for (XC_MethodHook callback : callbacks) {
            try {
                callback.beforeHookedMethod(param);
            } catch (Throwable t) {
                log(t);
            }
        }
        if (!param.returnEarly) {
            try {
                param.setResult(invokeOriginalMethod(method, thisObject, args));
            } catch (InvocationTargetException e) {
                param.throwable = e.getCause();
            }
        }
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            try {
                callbacks.get(i).afterHookedMethod(param);
            } catch (Throwable t) {
                log(t);
            }
        }
        if (param.throwable != null) {
            throw param.throwable;
        }
        return param.getResult();
    }
}
