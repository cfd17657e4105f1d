/*
 * Group of HookSet modules. registerTo hands each entry's class to a ModuleManager, which later
 * builds the module and puts it into modules under its class name; applyConfig installs hooks of
 * every stored module with the package's class loader.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class ModuleGroup {
	final HashMap modules = new HashMap();

	/**
	 * Keys are fully qualified class names, as PendingModule stores them.
	 */
	public final HookSet getModule(String moduleName) {
		return (HookSet) modules.get(moduleName);
	}

	public final void registerTo(ModuleManager manager) {
		Iterator iter = getModuleEntries().iterator();
		while (iter.hasNext()) {
			ModuleEntry moduleEntry = (ModuleEntry) iter.next();
			manager.addConditionalModule(this, moduleEntry.moduleClass);
		}
	}

	protected abstract List getModuleEntries();

	public final void applyConfig(HookedPackage hookedPackage) {
		Iterator iter = modules.values().iterator();

		while (iter.hasNext()) {
			HookSet mod = (HookSet) iter.next();
			mod.installHooks(hookedPackage.classLoader);
		}
	}
}
