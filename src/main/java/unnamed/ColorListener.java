/*
 * Callback that receives the manager after ColorUpdateRunnable refreshes the bar color.
 */
package unnamed;

public interface ColorListener {
    void onColorChanged(ColorBarManager colorBarManager);
}
