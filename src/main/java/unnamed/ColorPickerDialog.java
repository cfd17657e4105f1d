/*
 * Provides a color picker layout whose child views are only built by InitPickerTask, 200 ms after
 * the first attach to a window. currentColor is the shared state. The picker view (onColorPicked),
 * the RGB seek bars (ColorSeekBarListener) and the hex field (HexTextWatcher) each write it, then
 * call updateLabels, which redraws the hex field and the RGB, HSV and YUV labels. syncSeekBars
 * moves the bars to match, and setInitialColor must run before the build step so the preview and
 * picker start from that color.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flarejune.perfectcolorbar.kk.ui.widget.colorpicker.ColorPickerView;

public final class ColorPickerDialog extends RelativeLayout implements OnColorPickedListener {
    TextView hsvLabel;
    TextView rgbLabel;
    TextView yuvLabel;
    EditText colorCodeField;
    ColorPickerView colorPickerView;
    SeekBar redSeekBar;
    SeekBar greenSeekBar;
    SeekBar blueSeekBar;
    /**
     * Shown in the preview swatch and loaded into the picker by InitPickerTask; starts as white.
     */
    int initialColor;
    /**
     * ARGB color being edited, written here and by ColorSeekBarListener and HexTextWatcher.
     */
    int currentColor;
    final Context context;
    InputMethodManager inputMethodManager;
    private float[] hsvBuffer;
    /**
     * Makes sure only the first attach schedules InitPickerTask.
     */
    private boolean initialized;
    final SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Zero means unset; InitPickerTask then fills it from the display density.
     */
    int screenDensity;

    public ColorPickerDialog(Context context) {
        super(context);
        this.initialColor = Color.WHITE;
        this.hsvBuffer = new float[3];
        this.seekBarListener = new ColorSeekBarListener(this);
        this.screenDensity = 0;
        this.context = context;
    }

    /**
     * Returns black when alpha is below 150. Otherwise it returns black only for pale colors
     * (S<0.4, V>0.8) or for bright hues between 45 and 170 degrees (V>0.85), and white for the
     * rest. Example: opaque white (S=0, V=1) gives black, while opaque blue (hue 240, S=1) gives
     * white.
     */
    static int contrastColor(int color) {
        int contrast = Color.BLACK;
        if (Color.alpha(color) < 150) {
            return contrast;
        }
        float[] array = new float[3];
        Color.colorToHSV(color, array);
        if ((!(array[1] < 0.4) || !(array[2] > 0.8)) &&
                (!(array[2] > 0.85) || !(array[0] > 45.0f) || !(array[0] < 170.0f))) {
            contrast = Color.WHITE;
        } else {
            contrast = Color.BLACK;
        }
        return contrast;
    }

    /**
     * Each bar holds one 0 to 255 channel. Changes made here report fromUser false, so
     * ColorSeekBarListener ignores them.
     */
    final void syncSeekBars() {
        redSeekBar.setProgress(Color.red(this.currentColor));
        greenSeekBar.setProgress(Color.green(this.currentColor));
        blueSeekBar.setProgress(Color.blue(this.currentColor));
    }

    /**
     * Needs the views from InitPickerTask, since every label field is null before it runs.
     */
    final void updateLabels() {
        this.colorCodeField.setBackgroundColor(this.currentColor);
        // setText moves the caret, so its position is saved and then restored. The new text also
        // reaches HexTextWatcher, which skips it because it equals currentColor.
        final int selectionStart = this.colorCodeField.getSelectionStart();
        this.colorCodeField.setText(String.format("%08X", this.currentColor));
        this.colorCodeField.setTextColor(contrastColor(this.currentColor));
        this.colorCodeField.setSelection(selectionStart);
        this.rgbLabel.setText(String.format("RGB: A=%03d,R=%03d,G=%03d,B=%03d", Color.alpha(this.currentColor), Color.red(this.currentColor), Color.green(this.currentColor), Color.blue(this.currentColor)));
        Color.colorToHSV(this.currentColor, this.hsvBuffer);
        // Hue prints as whole degrees, while saturation and value print as truncated percentages
        // from 0 to 100.
        this.hsvLabel.setText(String.format("HSV: H=%03d,S=%03d,V=%03d", (int) this.hsvBuffer[0], (int) (this.hsvBuffer[1] * 100.0f), (int) (this.hsvBuffer[2] * 100.0f)));
        final int currentColor = this.currentColor;
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setRGB2YUV();
        final float[] array = colorMatrix.getArray();
        final int red = Color.red(currentColor);
        final int green = Color.green(currentColor);
        final int blue = Color.blue(currentColor);
        final int[] yuv = new int[3];
        // Uses the Y, U and V rows of the 4x5 matrix (entries 0-2, 5-7 and 10-12), with U and V
        // shifted to centre on 127. Example: white gives Y=255 and U=V=127, because each chroma
        // row sums to zero.
        yuv[0] = Math.round(array[0] * red + array[1] * green + array[2] * blue);
        yuv[1] = 127 + Math.round(array[5] * red + array[6] * green + array[7] * blue);
        yuv[2] = 127 + Math.round(array[10] * red + array[11] * green + array[12] * blue);
        this.yuvLabel.setText(String.format("YUV: Y=%03d,U=%03d,V=%03d", yuv[0], yuv[1], yuv[2]));
    }

    /**
     * Views are built once, 200 ms after the first attach; labels and bars are null until then.
     */
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!this.initialized) {
            this.initialized = true;
            this.postDelayed(new InitPickerTask(this), 200L);
        }
    }

    /**
     * The color currently being edited, read back from currentColor.
     */
    public final int getCurrentColor() {
        return this.currentColor;
    }

    /**
     * Redraws only the labels; callers update the picker view and the bars themselves.
     */
    public final void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
        updateLabels();
    }

    @Override
    public final void onColorPicked(float[] hsv, int alpha) {
        final int hsvToColor = Color.HSVToColor(hsv);
        // Keeps the RGB from the HSV conversion and swaps in the picker alpha, so alpha 128 gives
        // 0x80RRGGBB.
        this.currentColor = (0xFFFFFF & hsvToColor) | alpha << 24;
        this.updateLabels();
        this.syncSeekBars();
        // Hides the keyboard and drops focus from the hex field once the picker sets the color.
        this.inputMethodManager.hideSoftInputFromWindow(this.colorCodeField.getWindowToken(), 0);
        this.colorCodeField.clearFocus();
    }

    /**
     * Sets both colors without redrawing. Call it before InitPickerTask runs so the preview and
     * picker start from this color.
     */
    public final void setInitialColor(int currentColor) {
        this.currentColor = currentColor;
        this.initialColor = currentColor;
    }
}
