/*
 * Stores an int colour as a preference and edits it through a picker dialog. onSetInitialValue
 * loads the persisted colour or writes the default into pendingColour, and paints the circle with
 * it; onBindView puts that circle into the widget frame. A click builds an AlertDialog around a
 * ColorPickerDialog opened on pendingColour, hands this preference and the picker to the OK
 * listener, and hands this preference to the dismiss listener. While dialogVisible is true, the
 * saved instance state carries the picker's current colour, and restoring that state shows the
 * dialog again on it.
 */
package com.flarejune.perfectcolorbar.kk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.ColorCircleDrawable;
import unnamed.ColorPickerClickListener;
import unnamed.ColorPickerDialog;
import unnamed.ColorPickerDismissListener;
import unnamed.ColourSavedState;
import unnamed.ViewUtils;

/**
 * A setting that stores an int colour. Its widget shows the colour in a circle; a click opens the
 * picker dialog on the stored colour.
 */
public class ColorPickerPreference extends Preference {
    /** The colour stored, or just picked and about to be stored. */
    public int pendingColour;
    /**
     * One drawable is set on every ImageView that onBindView creates, so setColour repaints
     * whichever widget is showing.
     */
    private final ColorCircleDrawable circle = new ColorCircleDrawable();
    /**
     * The picker of the last dialog shown; onSaveInstanceState reads its colour while
     * dialogVisible is true.
     */
    private ColorPickerDialog pickerView;
    private boolean dialogVisible;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes only the circle drawable; pendingColour and the stored int stay as they were.
     */
    public static void setColour(ColorPickerPreference preference, int colour) {
        preference.circle.setColor(colour);
    }

    /**
     * Exposes the protected notifyChanged to callers outside the class, so they can have the
     * preference's view rebound.
     */
    public static void notifyChanged(ColorPickerPreference preference) {
        preference.notifyChanged();
    }

    public static void setDialogVisible(ColorPickerPreference preference, boolean visible) {
        preference.dialogVisible = visible;
    }

    /**
     * Writes pendingColour only if the change listener accepts it; a refused colour stays in
     * pendingColour but is not persisted.
     */
    public final void persistColour() {
        if (callChangeListener(pendingColour)) {
            persistInt(pendingColour);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default is read as an int, 0 when absent; onSetInitialValue casts it back to
        // Integer.
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current pendingColour (0 for a new instance) is the fallback if
        // nothing is persisted; otherwise the default is taken and written at once, so later reads
        // find it.
        pendingColour = restorePersistedValue ? getPersistedInt(pendingColour) : (Integer) defaultValue;
        if (!restorePersistedValue) {
            persistInt(pendingColour);
        }
        setColour(this, pendingColour);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        if (frame != null) {
            // Any earlier child is removed, so rebinding a reused row never stacks circles.
            frame.removeAllViews();
            ImageView circleView = new ImageView(getContext());
            // A layer of its own, so the circle is drawn on a canvas of the widget's size.
            circleView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            circleView.setImageDrawable(circle);
            // A square of 32 dp on each side.
            int size = ViewUtils.dpToPx(32f, getContext());
            frame.addView(circleView, size, size);
            frame.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onClick() {
        showDialog(pendingColour);
    }

    private void showDialog(int colour) {
        // A fresh picker for every dialog, so pickerView always refers to the one shown last.
        pickerView = new ColorPickerDialog(getContext());
        pickerView.setInitialColor(colour);
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(getTitle())
                .setView(pickerView)
                .setPositiveButton(android.R.string.ok, new ColorPickerClickListener(this, pickerView))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new ColorPickerDismissListener(this));
        // Set before show, so state saved while the dialog is up includes its colour.
        dialogVisible = true;
        dialog.show();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        if (!dialogVisible) {
            return superState;
        }
        // An open dialog is saved with the colour it shows, and opens again on restore.
        ColourSavedState state = new ColourSavedState(superState);
        state.setColour(pickerView.getCurrentColor());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a ColourSavedState means a dialog was open; any other state goes straight to the
        // superclass.
        if (!(state instanceof ColourSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        ColourSavedState saved = (ColourSavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // Reopens on the saved picker colour, not pendingColour, so a pick not yet confirmed
        // survives.
        showDialog(saved.getColour());
    }
}
