/*
 * Parcelable saved state for a colour preference: the superclass state followed by one int colour,
 * written and read in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

public class ColourSavedState extends Preference.BaseSavedState {
    public static final Parcelable.Creator CREATOR = new ColourSavedStateCreator();

    private int colour;

    public ColourSavedState(Parcel source) {
        super(source);
        // Must read in the order writeToParcel wrote: superclass state first, then the colour int.
        this.colour = source.readInt();
    }

    /**
     * Used when saving state; colour stays 0 until setColour is called.
     */
    public ColourSavedState(Parcelable superState) {
        super(superState);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.colour);
    }

    public final int getColour() {
        return this.colour;
    }

    public final void setColour(int colour) {
        this.colour = colour;
    }
}
