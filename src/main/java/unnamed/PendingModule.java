/*
 * Holds one HookSet class until it can be built. The first public constructor is found up front,
 * and each tryInstantiate fills the arguments left to right, asking the ModuleManager for a built
 * module for each HookSet-typed parameter and passing null for any other type. Once all are filled
 * it builds the module, attaches it to its group and stores it under its class name.
 */
package unnamed;

import de.robv.android.xposed.XposedBridge;

import java.lang.reflect.Constructor;

/**
 * Delays constructing a hook module until every HookSet constructor parameter can be found
 * through the owner.
 */
final class PendingModule {
	private Object[] args;
	private Constructor constructor;
	private ModuleManager owner;
	private Class[] paramTypes;
	private int resolvedCount;
	private ModuleGroup group;
	private Class moduleClass;
	private boolean instantiated;

	public PendingModule(ModuleManager mgr, ModuleGroup group, Class moduleClass) {
		owner = mgr;
		this.group = group;
		this.moduleClass = moduleClass;
		// getConstructors() must return at least one public constructor, else this throws
		// ArrayIndexOutOfBoundsException.
		constructor = this.moduleClass.getConstructors()[0];
		paramTypes = constructor.getParameterTypes();

		if (paramTypes.length > 0) {
			// args stays null with no parameters; newInstance accepts that for a no-arg
			// constructor.
			args = new Object[paramTypes.length];
		}
	}

	public final boolean tryInstantiate() {
		if (instantiated) {
			return true;
		}

		// resolvedCount persists, so a later call resumes at the first parameter it could not
		// resolve.
		for (int i = resolvedCount; i < paramTypes.length; ++i) {
			Class curParamType = paramTypes[i];
			if (HookSet.class.isAssignableFrom(curParamType)) {

				HookSet mod = owner.findModule(curParamType.getName());
				if (mod != null) {
					args[resolvedCount++] = mod;
				} else {
					// Stopping at the first missing dependency keeps the arguments in parameter
					// order.
					break;
				}
			} else {
				args[resolvedCount++] = null;
			}

		}

		if (resolvedCount == paramTypes.length) {
			try {
				HookSet curMod = (HookSet) constructor.newInstance(args);
				String uniqueName = curMod.getClass().getName();
				curMod.attachTo(group);
				group.modules.put(uniqueName, curMod);
				// Later calls return true at once without building again.
				return instantiated = true;

			} catch (Exception exception) {
				// A failing constructor is logged and returns false; applyPending then drops the
				// module.
				XposedBridge.log(exception);
				return false;
			}
		}

		return false;
	}
}
