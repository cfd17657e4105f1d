/*
 * Registers InputViewHook, given together with boolean.class, and InputViewVisibilityHook for
 * every package.
 */
package unnamed;

public class InputMethodHook extends AllPackagesHookModule
{
	@Override
	protected final void hookPackage(ClassLoader loader)
	{		
		addHook(0, 41,
			new Object[] {boolean.class, new InputViewHook(this)});
		addHook(0, 13,
			new Object[] {new InputViewVisibilityHook(this)});
	}
}
