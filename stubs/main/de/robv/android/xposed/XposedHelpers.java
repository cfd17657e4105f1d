// Stand-in for the Xposed framework's helper calls (stubs/: the host is not available here). It
// resolves classes and members for real and registers hooks with XposedBridge.
package de.robv.android.xposed;

import java.lang.reflect.Member;
import java.util.Arrays;

/**
 * Resolves classes and members by reflection and registers the callback, always the last argument,
 * with XposedBridge.
 */
public final class XposedHelpers {
    private XposedHelpers() {
    }

    /**
     * Loads through the given loader (null means the framework's loader); nested classes may be
     * written with '.'. A missing class throws an Error.
     */
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        ClassLoader loader = classLoader == null ? XposedBridge.BOOTCLASSLOADER : classLoader;
        String name = className;
        while (true) {
            try {
                return Class.forName(name, false, loader);
            } catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0) {
                    // Unlike the real helper, which throws its own ClassNotFoundError, this stub
                    // throws NoClassDefFoundError.
                    throw new NoClassDefFoundError(className);
                }
                name = name.substring(0, dot) + '$' + name.substring(dot + 1);
            }
        }
    }

    public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName,
            Object... parameterTypesAndCallback) {
        Member method;
        try {
            method = clazz.getDeclaredMethod(methodName, parameterTypes(parameterTypesAndCallback));
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + '#' + methodName);
        }
        return XposedBridge.hook(method, callback(parameterTypesAndCallback));
    }

    public static XC_MethodHook.Unhook findAndHookMethod(String className, ClassLoader classLoader,
            String methodName, Object... parameterTypesAndCallback) {
        return findAndHookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
    }

    public static XC_MethodHook.Unhook findAndHookConstructor(Class<?> clazz, Object... parameterTypesAndCallback) {
        Member constructor;
        try {
            constructor = clazz.getDeclaredConstructor(parameterTypes(parameterTypesAndCallback));
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + "#<init>");
        }
        return XposedBridge.hook(constructor, callback(parameterTypesAndCallback));
    }

    public static XC_MethodHook.Unhook findAndHookConstructor(String className, ClassLoader classLoader,
            Object... parameterTypesAndCallback) {
        return findAndHookConstructor(findClass(className, classLoader), parameterTypesAndCallback);
    }

    private static XC_MethodHook callback(Object[] parameterTypesAndCallback) {
        Object last = parameterTypesAndCallback.length == 0 ? null
                : parameterTypesAndCallback[parameterTypesAndCallback.length - 1];
        if (!(last instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback given");
        }
        return (XC_MethodHook) last;
    }

    private static Class<?>[] parameterTypes(Object[] parameterTypesAndCallback) {
        Object[] types = Arrays.copyOf(parameterTypesAndCallback, parameterTypesAndCallback.length - 1);
        // Only Class objects are accepted here; a type written as a class-name String fails this
        // copy, unlike the real helper, which resolves such names.
        return Arrays.copyOf(types, types.length, Class[].class);
    }
}
