/*
 * Module group whose only entry is VersionModule under the name SelfModule; ModuleEntry does not
 * keep that name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DefaultHookModules extends ModuleGroup {

	@Override
	protected final List getModuleEntries() {
		ArrayList moduleList = new ArrayList();

		moduleList.add(new ModuleEntry(VersionModule.class, "SelfModule"));

		return moduleList;
	}

}
