/*
 * Pairs a module class with a name; only the class is stored.
 */
package unnamed;

public final class ModuleEntry {
	Class moduleClass;

	public ModuleEntry(Class clazz, String uniqueName) {
		moduleClass = clazz;
	}
}
