/*
 * Holds a class name that HookSet.installHooks replaces with the loaded Class at hook time.
 */
package unnamed;

public final class ClassRef {
	String className;

	public ClassRef(String className) {
		this.className = className;
	}
}
