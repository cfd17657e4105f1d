/*
 * Dialog button handler that copies the picker's current colour into the preference, sets it,
 * persists it and then notifies the change.
 */
package unnamed;

import android.content.DialogInterface;

import com.flarejune.perfectcolorbar.kk.ui.ColorPickerPreference;

public final class ColorPickerClickListener implements DialogInterface.OnClickListener {
    private ColorPickerPreference preference;

    private ColorPickerDialog colorSource;

    public ColorPickerClickListener(ColorPickerPreference preference, ColorPickerDialog dialog) {
        this.preference = preference;
        this.colorSource = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so every button that reaches this listener takes the same
        // path.
        this.preference.pendingColour = this.colorSource.getCurrentColor();
        ColorPickerPreference.setColour(this.preference, this.preference.pendingColour);
        this.preference.persistColour();
        ColorPickerPreference.notifyChanged(this.preference);
    }
}
