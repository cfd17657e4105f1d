package unnamed;

/**
 * Adds nothing to HookModule2. Subclasses still implement hookPackage.
 */
public abstract class BaseHookModule2 extends HookModule2 {
}
