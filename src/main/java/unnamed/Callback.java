/*
 * Listener with one method, called with a new boolean value.
 */
package unnamed;

public interface Callback {
    void onChanged(boolean value);
}
