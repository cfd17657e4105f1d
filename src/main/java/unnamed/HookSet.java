/*
 * Base for a set of hooks. Subclasses call addHook from hookPackage to fill a map keyed by each
 * record's describe string, and installHooks then hooks the records through XposedHelpers with the
 * given class loader. A record already hooked and not marked done is skipped; any other record is
 * unhooked first and hooked again. Before hooking, ClassRef arguments are replaced by the loaded
 * Class and HookAdapter arguments receive the class loader.
 */
package unnamed;

import android.text.TextUtils;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.util.HashMap;
import java.util.Iterator;

public abstract class HookSet {
	/**
	 * An equal key makes a later addHook replace the earlier record.
	 */
	public final HashMap hooks = new HashMap();

	protected final HookRecord addHook(int classNameResId, int methodNameResId, Object... hookArgs) {
		HookRecord hRecord = new HookRecord(classNameResId, methodNameResId, hookArgs);
		hooks.put(hRecord.describe(), hRecord);
		return hRecord;
	}

	protected final HookRecord addHook(Class hookClass, int methodNameResId, Object... hookArgs) {
		HookRecord hRecord = new HookRecord(hookClass, methodNameResId, hookArgs);
		hooks.put(hRecord.describe(), hRecord);
		return hRecord;
	}

	protected final HookRecord addHook(String className, String methodName, Object... hookArgs) {
		HookRecord hRecord = new HookRecord(className, methodName, hookArgs);
		hooks.put(hRecord.describe(), hRecord);
		return hRecord;
	}

	public final void attachTo(ModuleGroup moduleGroup) {
	}

	protected abstract void hookPackage(ClassLoader classLoader);

	/**
	 * hookPackage runs on every call, so re-added records replace stored ones with fresh records
	 * that hold no Unhook.
	 */
	public final void installHooks(ClassLoader classLoader) {
		hookPackage(classLoader);

		Throwable errorThrowable = null;
		Iterator iter = hooks.values().iterator();

		while (true) {
			if (iter.hasNext()) {
				HookRecord record = (HookRecord) iter.next();
				if (record.isPending()) {
					continue;
				}

				try {
					// Removing the earlier hook first keeps a done record from being hooked twice
					// on the same method.
					if (record.unhook != null) {
						record.unhook.unhook();
						record.unhook = null;
					}

					Object args[] = record.hookArgs;
					int argsCount = args.length;

					// The replacement writes into hookArgs itself, so a ClassRef is resolved once
					// and later calls see the Class.
					for (int i = 0; i < argsCount; ++i) {
						if (args[i] instanceof ClassRef) {
							args[i] = XposedHelpers.findClass(((ClassRef) args[i]).className, classLoader);
						} else if (args[i] instanceof HookAdapter) {
							((HookAdapter) args[i]).bindClassLoader(classLoader);
						}
					}

					// An empty method name selects the constructor; kind 0 looks the class up by
					// name in classLoader, kind 1 uses the held Class.
					if (record.kind == 0) {
						if (TextUtils.isEmpty(record.getMethodName())) {
							record.unhook = XposedHelpers.findAndHookConstructor(record.getClassName(), classLoader, record.hookArgs);
						} else {
							record.unhook = XposedHelpers.findAndHookMethod(record.getClassName(), classLoader, record.getMethodName(), record.hookArgs);
						}
					} else if (TextUtils.isEmpty(record.getMethodName())) {
						record.unhook = XposedHelpers.findAndHookConstructor(record.hookClass, record.hookArgs);
					} else {
						record.unhook = XposedHelpers.findAndHookMethod(record.hookClass, record.getMethodName(), record.hookArgs);
					}
					continue;
				} catch (Error error) {
					errorThrowable = error;
				} catch (Exception exception) {
					errorThrowable = exception;
				}

				// With shouldThrowOnError true, a failure on a record not marked done is rethrown
				// unchanged and ends the loop; failures on done records are neither thrown nor
				// logged.
				if (shouldThrowOnError() && !record.done) {
					throw sneakyThrow(errorThrowable);
				}

				if (!record.done) {
					XposedBridge.log(errorThrowable);
				}
			} else {
				iter = hooks.values().iterator();
				break;
			}

		}

		while (iter.hasNext()) {
			if (!((HookRecord) iter.next()).isPending()) {
				return;
			}
		}

	}

	/**
	 * Subclasses can return false so failures are logged through XposedBridge and the remaining
	 * records still get hooked.
	 */
	protected boolean shouldThrowOnError() {
		return true;
	}

	// Rethrows the throwable unchanged, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
