package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.preference.ListPreference;

/**
 * A list whose chosen entry is stored as an int, since the hooks read these settings with getInt.
 */
public final class IntListPreference extends ListPreference {
    public IntListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final boolean persistString(String value) {
        return persistInt(Integer.parseInt(value));
    }

    @Override
    protected final String getPersistedString(String defaultReturnValue) {
        return String.valueOf(getPersistedInt(defaultReturnValue == null ? 0 : Integer.parseInt(defaultReturnValue)));
    }
}
