/*
 * Mode fixed at ColorBarManager creation; IME also enables icon-color receivers.
 */
package unnamed;

public enum ColorMode {
    Default,
    IME
}
