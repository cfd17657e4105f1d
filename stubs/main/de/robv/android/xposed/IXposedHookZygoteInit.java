// Stand-in for the Xposed framework's zygote-start callback type (stubs/: the host is not
// available here).
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {
    void initZygote(StartupParam startupParam) throws Throwable;

    final class StartupParam {
        /** The path of the module's package file. */
        public String modulePath;
    }
}
