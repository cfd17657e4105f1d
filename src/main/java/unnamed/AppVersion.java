/*
 * Holds a title, summary, enabled flag and a version string that setVersion trims down to its
 * first dotted numeric run.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppVersion {
    /**
     * Needs at least one dot, so "7" alone never matches while "1.2" and "10.0.3" do.
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("\\d+(\\.\\d+)+");
    public String summary;
    public boolean enabled;
    public String title;
    private String version;

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(String version) {
        // Null, empty or non-matching input leaves the stored version unchanged; "v1.2.3-beta"
        // stores "1.2.3".
        if (!TextUtils.isEmpty(version)) {
            Matcher m = VERSION_PATTERN.matcher(version);
            if (m.find()) {
                this.version = m.group();
            }
        }
    }
}
