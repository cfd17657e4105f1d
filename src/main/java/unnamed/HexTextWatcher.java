/*
 * Applies a color typed into the dialog's hex field once it is exactly eight hex digits; shorter
 * or longer text is ignored.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

 final class HexTextWatcher implements TextWatcher {
    private ColorPickerDialog dialog;
    HexTextWatcher(ColorPickerDialog colorPickerDialog) {
        this.dialog = colorPickerDialog;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable.length() == 8) {
            try {
                // Parsed as a long so values above 0x7FFFFFFF fit, then cast to int, so FF00FF00
                // becomes 0xFF00FF00. Non-hex text is ignored.
                int color = (int)Long.parseLong(editable.toString(), 16);
                // An equal value is skipped, which stops the loop caused by updateLabels rewriting
                // this field.
                if (this.dialog.currentColor != color) {
                    this.dialog.colorPickerView.setColor(color);
                    this.dialog.setCurrentColor(color);
                    this.dialog.syncSeekBars();
                }
            }
            catch (NumberFormatException ex) {}
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
