/*
 * Tracks module groups and the hook modules still waiting to be built. loadModule instantiates a
 * group, files it under the package name, or in the unkeyed list when there is none, and registers
 * its entries as PendingModule objects. applyPending later builds those whose constructor
 * parameters resolve and installs hooks for unkeyed and broadcast groups; dispatch installs the
 * group keyed by a package name plus the broadcast groups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ModuleManager {
	public String name;
	protected final HashMap keyedModules = new HashMap();
	private List broadcastModules = new ArrayList();
	private List pendingModules = new CopyOnWriteArrayList();
	private List unkeyedModules = new ArrayList();

	public ModuleManager() {
	}

	/**
	 * Searches unkeyed groups first, then keyed ones, returning the first HookSet stored under the
	 * class name, or null.
	 */
	public final HookSet findModule(String moduleName) {
		Iterator iter = unkeyedModules.iterator();

		while (iter.hasNext()) {
			HookSet module = ((ModuleGroup) iter.next()).getModule(moduleName);
			if (module != null) {
				return module;
			}
		}

		iter = keyedModules.values().iterator();

		HookSet module;
		do {
			if (!iter.hasNext()) {
				return null;
			}
			module = ((ModuleGroup) iter.next()).getModule(moduleName);
		} while (module == null);

		return module;
	}

	public void dispatch(String packageName, HookedPackage hookedPackage) {
		Iterator iter;
		ModuleGroup moduleGroup = (ModuleGroup) keyedModules.get(packageName);
		if (moduleGroup != null) {
			moduleGroup.applyConfig(hookedPackage);
		}

		iter = broadcastModules.iterator();
		while (iter.hasNext()) {
			((ModuleGroup) iter.next()).applyConfig(hookedPackage);
		}
	}

	/**
	 * Classes that are not HookSet subtypes are ignored without notice.
	 */
	public final void addConditionalModule(ModuleGroup group, Class hookModule) {
		// Classes that are not HookSet types add no pending entry.
		if (HookSet.class.isAssignableFrom(hookModule)) {
			pendingModules.add(new PendingModule(this, group, hookModule));
		}
	}

	/**
	 * hookModule must be a ModuleGroup with an accessible no-arg constructor; any failure,
	 * including the cast, is rethrown unchanged. A second group for the same package name replaces
	 * the first in keyedModules.
	 */
	public final void loadModule(HookedPackage hookedPackage, Class hookModule) {
		try {
			ModuleGroup moduleGroup = (ModuleGroup) hookModule.newInstance();
			String packageName = hookedPackage.packageName;
			if (packageName == null) {
				unkeyedModules.add(moduleGroup);
			} else {
				keyedModules.put(packageName, moduleGroup);
			}

			moduleGroup.registerTo(this);
		} catch (Exception exception) {
			throw sneakyThrow(exception);
		}
	}

	public abstract void start();

	public abstract void stop();

	/**
	 * Builds pending modules in rounds: after each success the scan restarts at index 0, since the
	 * new module may satisfy another's constructor. Example: A needs B, listed first; the pass
	 * skips A, builds B and restarts, then builds A. Modules still unbuilt when a pass ends are
	 * discarded by clear.
	 */
	protected final void applyPending() {
		int i = 0;

		while (i < pendingModules.size()) {
			PendingModule pendingModule = (PendingModule) pendingModules.get(i);
			if (pendingModule.tryInstantiate()) {
				// pendingModules is a CopyOnWriteArrayList, so removing during this indexed scan
				// does not disturb later reads.
				pendingModules.remove(pendingModule);
				i = -1;
			}
			i++;
		}

		pendingModules.clear();

		Iterator iter = unkeyedModules.iterator();
		while (iter.hasNext()) {
			((ModuleGroup) iter.next()).applyConfig(new HookedPackage());
		}

		iter = broadcastModules.iterator();
		while (iter.hasNext()) {
			((ModuleGroup) iter.next()).applyConfig(new HookedPackage());
		}
	}

	// Rethrows the throwable unchanged, checked or not
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
