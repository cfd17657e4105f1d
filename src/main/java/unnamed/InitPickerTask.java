/*
 * Builds the contents of a ColorPickerDialog after it is attached. It inflates the layout into the
 * dialog, stores each child view in the dialog's fields and wires the seek bar and hex listeners.
 * It then loads initialColor into the picker and redraws the labels and bars. updateLabels and
 * syncSeekBars read these fields, so they fail if called before this run ends.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flarejune.perfectcolorbar.kk.R;
import com.flarejune.perfectcolorbar.kk.ui.widget.colorpicker.ColorPickerView;

final class InitPickerTask implements Runnable {
    private ColorPickerDialog dialog;
    InitPickerTask(ColorPickerDialog colorPickerDialog) {
        this.dialog = colorPickerDialog;
    }

    @Override
    public final void run() {
        // The dialog is the parent of the inflation, so the layout's views become its children and
        // the dialog's findViewById finds them.
        View.inflate(this.dialog.context, R.layout.colorpickerlayout, this.dialog);
        this.dialog.inputMethodManager = (InputMethodManager) this.dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A density already set on the dialog is kept; zero means none was set.
        if (this.dialog.screenDensity == 0) {
            this.dialog.screenDensity = this.dialog.context.getResources().getDisplayMetrics().densityDpi;
        }
        this.dialog.colorPickerView = (ColorPickerView) this.dialog.findViewById(R.id.colorView);
        this.dialog.colorPickerView.setup(this.dialog, this.dialog.screenDensity);
        this.dialog.colorCodeField = (EditText) this.dialog.findViewById(R.id.colorCode);
        this.dialog.rgbLabel = (TextView) this.dialog.findViewById(R.id.colorRGB);
        this.dialog.hsvLabel = (TextView) this.dialog.findViewById(R.id.colorHSV);
        this.dialog.yuvLabel = (TextView) this.dialog.findViewById(R.id.colorYUV);
        final TextView previewColor = (TextView) this.dialog.findViewById(R.id.pColor);
        View previewPanel = this.dialog.findViewById(R.id.previewPanel);
        this.dialog.redSeekBar = (SeekBar) this.dialog.findViewById(R.id.rSeekBar);
        this.dialog.greenSeekBar = (SeekBar) this.dialog.findViewById(R.id.gSeekBar);
        this.dialog.blueSeekBar = (SeekBar) this.dialog.findViewById(R.id.bSeekBar);
        // The preview shows initialColor, not currentColor, so it keeps showing the starting color
        // while editing.
        previewColor.setBackgroundColor(this.dialog.initialColor);
        previewColor.setTextColor(ColorPickerDialog.contrastColor(this.dialog.initialColor));
        // Repeats the picker view's bitmap in both directions to fill the preview panel
        // background.
        BitmapDrawable background = new BitmapDrawable(this.dialog.colorPickerView.getBitmap());
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        previewPanel.setBackground(background);
        this.dialog.colorCodeField.setTextColor(ColorPickerDialog.contrastColor(this.dialog.currentColor));
        // One listener serves all three bars and tells them apart by comparing references.
        this.dialog.redSeekBar.setOnSeekBarChangeListener(this.dialog.seekBarListener);
        this.dialog.greenSeekBar.setOnSeekBarChangeListener(this.dialog.seekBarListener);
        this.dialog.blueSeekBar.setOnSeekBarChangeListener(this.dialog.seekBarListener);
        // For each bar, the track is tinted with MULTIPLY and the thumb with SRC_ATOP, using that
        // bar's own constant.
        this.dialog.redSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(-3407872, PorterDuff.Mode.MULTIPLY));
        this.dialog.redSeekBar.getThumb().setColorFilter(new PorterDuffColorFilter(-3407872, PorterDuff.Mode.SRC_ATOP));
        this.dialog.greenSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(-16724992, PorterDuff.Mode.MULTIPLY));
        this.dialog.greenSeekBar.getThumb().setColorFilter(new PorterDuffColorFilter(-16724992, PorterDuff.Mode.SRC_ATOP));
        this.dialog.blueSeekBar.getProgressDrawable().setColorFilter(new PorterDuffColorFilter(-16777012, PorterDuff.Mode.MULTIPLY));
        this.dialog.blueSeekBar.getThumb().setColorFilter(new PorterDuffColorFilter(-16777012, PorterDuff.Mode.SRC_ATOP));
        // Attached before updateLabels writes the field, so that first write reaches it and is
        // skipped as equal to currentColor.
        this.dialog.colorCodeField.addTextChangedListener(new HexTextWatcher(this.dialog));
        // The picker starts at initialColor while the labels and bars show currentColor;
        // setInitialColor keeps the two the same.
        this.dialog.colorPickerView.setColor(this.dialog.initialColor);
        this.dialog.updateLabels();
        this.dialog.syncSeekBars();
    }
}
