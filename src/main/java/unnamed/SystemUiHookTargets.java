/*
 * Lists the hook modules for SystemUI, which HookModule registers for the com.android.systemui
 * package: BarColorApplier paired with "PhoneStatusBar" and BarBackgroundController paired with
 * "NavigationBar".
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class SystemUiHookTargets extends ModuleGroup {
    @Override
    protected final List getModuleEntries() {
        List modules = new ArrayList();
        modules.add(new ModuleEntry(BarColorApplier.class, "PhoneStatusBar"));
        modules.add(new ModuleEntry(BarBackgroundController.class, "NavigationBar"));
        return modules;
    }
}
