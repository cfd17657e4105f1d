/*
 * Pairs a name with a Class; both fields are public and mutable.
 */
package unnamed;

public final class TypedName {
	public Class clazz;
	public String name;

	public TypedName(String name, Class clazz) {
		this.clazz = clazz;
		this.name = name;
	}
}
