/*
 * Marks the preference's colour dialog as no longer visible every time the dialog is dismissed,
 * whatever caused the dismissal.
 */
package unnamed;

import android.content.DialogInterface;

import com.flarejune.perfectcolorbar.kk.ui.ColorPickerPreference;

public final class ColorPickerDismissListener implements DialogInterface.OnDismissListener {
    private ColorPickerPreference preference;

    public ColorPickerDismissListener(ColorPickerPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        ColorPickerPreference.setDialogVisible(this.preference, false);
    }
}
