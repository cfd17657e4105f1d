/*
 * Lists the hook groups to install, in a fixed order, pairing each hook module class with a name
 * string.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class HookTargetList extends ModuleGroup
{
	@Override
	protected final List getModuleEntries()
	{
		List list = new ArrayList();
		list.add(new ModuleEntry(WindowViewHooks.class, "DecorView"));
		list.add(new ModuleEntry(InputMethodHook.class, "InputMethodService"));
		list.add(new ModuleEntry(ToastHooks.class, "Toast"));
		
		return list;
	}
}
