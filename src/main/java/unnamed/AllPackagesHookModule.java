package unnamed;

/**
 * Base of the hook modules installed for every package. Adds nothing to HookSet; subclasses
 * still implement hookPackage.
 */
public abstract class AllPackagesHookModule extends HookSet {
}
