package unnamed;

import android.content.DialogInterface;

import com.flarejune.perfectcolorbar.kk.ui.ColorPickerPreference;

/**
 * Marks the preference's dialog as hidden whenever the picker is dismissed, by button or by
 * cancel.
 */
public final class ColorPickerDismissListener implements DialogInterface.OnDismissListener {
    private ColorPickerPreference preference;

    public ColorPickerDismissListener(ColorPickerPreference paramColorPickerPreference) {
        this.preference = paramColorPickerPreference;
    }

    @Override
    public final void onDismiss(DialogInterface paramDialogInterface) {
        ColorPickerPreference.setDialogVisible(this.preference, false);
    }
}
