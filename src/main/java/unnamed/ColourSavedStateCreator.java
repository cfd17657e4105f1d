/*
 * Parcelable creator, referenced by ColourSavedState.CREATOR, that rebuilds ColourSavedState from
 * a parcel and makes typed arrays of it.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ColourSavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        return new ColourSavedState(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ColourSavedState[size];
    }
}
