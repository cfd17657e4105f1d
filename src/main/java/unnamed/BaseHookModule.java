package unnamed;

/**
 * Common base type for hook modules; adds nothing to HookModule2.
 */
public abstract class BaseHookModule extends HookModule2 {
}
