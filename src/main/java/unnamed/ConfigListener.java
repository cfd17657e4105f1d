/*
 * Notified with the module after its preferences have been reloaded.
 */
package unnamed;

public interface ConfigListener {
    void onConfigChanged(ColourViewModule instance);
}
