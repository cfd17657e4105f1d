package unnamed;

/**
 * Common base type for the SystemUI hook modules; adds nothing to HookSet.
 */
public abstract class SystemUiHookModule extends HookSet {
}
