/*
 * Hook callback that sets the hooked call's result to 67 before it runs.
 */
package unnamed;

final class VersionCodeHook extends HookAdapter {
	VersionCodeHook(VersionModule mod) {
	}

	@Override
	protected final void onBeforeHook(HookParams hookParams) {
		hookParams.setResult(67);
	}
}
