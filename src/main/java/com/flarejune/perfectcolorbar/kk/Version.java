package com.flarejune.perfectcolorbar.kk;

/**
 * The module's version as its own hook reports it. Unhooked it answers 0; VersionModule makes it
 * answer 67 while the module is loaded, which the settings screen checks.
 */
public final class Version {
    private Version() {
    }

    public static int getVersionCode() {
        return 0;
    }
}
