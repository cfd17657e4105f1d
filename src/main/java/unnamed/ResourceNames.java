/*
 * Decodes a fixed Base64 text once when the class loads and splits it on spaces into names looked
 * up by index.
 */
package unnamed;

import android.util.Base64;

public final class ResourceNames {
    private static String[] names;

    static {
        byte[] decoded = Base64.decode(
                "YW5kcm9pZDppZC9jb250ZW50IGNvbS5hbmRyb2lkLnN5c3RlbXVpOmlkL3N0YXR1c19iYXJfY29u" +
                        "dGVudHMgY29tLmFuZHJvaWQuc3lzdGVtdWk6aWQvcm90MCA=",
                Base64.DEFAULT);
        names = new String(decoded).split(" ");
    }

    public static String getName(int index) {
        // An index beyond the split array throws ArrayIndexOutOfBoundsException.
        return names[index];
    }
}
