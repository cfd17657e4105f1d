/*
 * Record of one switch preference: its key, its default when unset, whether its dependents follow
 * the inverse of its value, and the keys it controls.
 */
package unnamed;

public final class PreferenceDependency {
    boolean defaultValue;
    String[] dependentKeys;
    String key;
    boolean invert;

    public PreferenceDependency(String key, boolean defaultValue, boolean invert, String... dependentKeys) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.invert = invert;
        this.dependentKeys = dependentKeys;
    }
}
