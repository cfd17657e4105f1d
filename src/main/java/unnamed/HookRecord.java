/*
 * Describes one method or constructor to hook. The class is given by name, by index into
 * FrameworkClassNames, or as a Class, and the method by name or by index into ViewMethodNames.
 * kind is 0 when the class must be found through a class loader and 1 when a Class is already
 * held; HookSet.installHooks reads it to pick the XposedHelpers overload and stores the resulting
 * Unhook here. hookArgs holds the arguments passed on to that call.
 */
package unnamed;

import de.robv.android.xposed.XC_MethodHook;

public final class HookRecord {
	public boolean done;
	XC_MethodHook.Unhook unhook;
	int kind;
	final Object[] hookArgs;
	Class hookClass;
	private String className;
	/**
	 * -1 marks that the name is held directly rather than as a table index.
	 */
	private int classNameIndex = -1;
	private String methodName;
	private int methodNameIndex = -1;

	public HookRecord(int classNameResId, int methodNameResId, Object... hookArgs) {
		classNameIndex = classNameResId;
		methodNameIndex = methodNameResId;
		this.hookArgs = hookArgs;
		kind = 0;
	}

	public HookRecord(Class hookClass, int methodNameResId, Object... hookArgs) {
		this.hookClass = hookClass;
		className = hookClass.getName();
		methodNameIndex = methodNameResId;
		this.hookArgs = hookArgs;
		kind = 1;
	}

	public HookRecord(Class hookClass, String methodName, Object... hookArgs) {
		this.hookClass = hookClass;
		className = hookClass.getName();
		this.methodName = methodName;
		this.hookArgs = hookArgs;
		kind = 1;
	}

	public HookRecord(String className, String methodName, Object... hookArgs) {
		this.className = className;
		this.methodName = methodName;
		this.hookArgs = hookArgs;
		kind = 0;
	}

	/**
	 * Builds the key HookSet uses for its map. Each argument adds the runtime class of the object,
	 * so a String.class argument followed by a callback gives "a.B#m(java.lang.Class)". A trailing
	 * XC_MethodHook is left out, so records differing only in callback share a key.
	 */
	public final String describe() {
		StringBuilder paramBuilder = new StringBuilder();
		if (hookArgs != null && hookArgs.length != 0) {
			int customParamCount = hookArgs.length;
			if (hookArgs[customParamCount - 1] instanceof XC_MethodHook) {
				customParamCount--;
			}

			for (int i = 0; i < customParamCount; ++i) {
				paramBuilder.append(hookArgs[i].getClass().getName());
				if (i < customParamCount - 1) {
					paramBuilder.append(",");
				}
			}
		}

		return String.format("%s#%s(%s)", getClassName(), getMethodName(), paramBuilder.toString());
	}

	public final String getClassName() {
		if (classNameIndex != -1) {
			return FrameworkClassNames.getClassName(classNameIndex);
		}
		return className;
	}

	public final String getMethodName() {
		if (methodNameIndex != -1) {
			return ViewMethodNames.getMethodName(methodNameIndex);
		}
		return methodName;
	}

	/**
	 * True once an Unhook is held, unless done is set; installHooks skips records for which this
	 * is true.
	 */
	public final boolean isPending() {
		return !done && unhook != null;
	}
}
