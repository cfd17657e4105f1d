package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A blacklist row (layout appinfoview); a checked row is tinted.
 */
public final class AppInfoView extends RelativeLayout implements Callback {
    public AppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onChanged(boolean value) {
        setActivated(value);
        setBackgroundColor(value ? 0x40d3564b : 0);
    }
}
