/*
 * Hooks a named class's getVersionCode so it reports 67; marked done, it is hooked again on each
 * installHooks, and a missing class is neither thrown nor logged.
 */
package unnamed;

public class VersionModule extends HookSet {
	@Override
	protected final void hookPackage(ClassLoader classLoader) {
		addHook("com.flarejune.perfectcolorbar.kk.Version", "getVersionCode",
				new Object[] { new VersionCodeHook(this) }).done = true;
	}
}
