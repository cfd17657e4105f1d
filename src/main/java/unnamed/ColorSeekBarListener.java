/*
 * Turns a user drag on one RGB seek bar into a new dialog color and keeps alpha and the other two
 * channels. Progress set from code (fromUser false) is skipped, so syncSeekBars does not feed back
 * into the color.
 */
package unnamed;

import android.graphics.Color;
import android.widget.SeekBar;

final class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private ColorPickerDialog dialog;

    ColorSeekBarListener(ColorPickerDialog colorPickerDialog) {
        this.dialog = colorPickerDialog;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only the bar that moved takes the new progress. Example: the red bar set to 200 on
            // 0xFF102030 gives 0xFFC82030.
            final int currentColor = Color.argb(Color.alpha(this.dialog.currentColor),
                    (seekBar == this.dialog.redSeekBar) ? progress : Color.red(this.dialog.currentColor),
                    (seekBar == this.dialog.greenSeekBar) ? progress : Color.green(this.dialog.currentColor),
                    (seekBar == this.dialog.blueSeekBar) ? progress : Color.blue(this.dialog.currentColor));
            // The picker view is moved first, then setCurrentColor redraws the labels; the bars
            // need no sync because the user just set this one.
            this.dialog.colorPickerView.setColor(currentColor);
            this.dialog.setCurrentColor(currentColor);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
