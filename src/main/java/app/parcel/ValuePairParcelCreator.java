package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelio.ParcelReader;

/**
 * Rebuilds a CameraCommand.ValuePair from string fields 2 and 3.
 */
public final class ValuePairParcelCreator implements Parcelable.Creator {
    /**
     * Creates an instance from the {@link Parcel}.
     * @param parcel The parcel to read from.
     * @return The created instance.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        String firstString = null;
        String secondString = null;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fid = ParcelReader.getFieldId(header);
            // This is the same dispatch as the other creators with the tests inverted. Id 2 goes
            // to firstString, id 3 to secondString, and anything else is skipped.
            if (fid != 2) {
                if (fid != 3) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    secondString = ParcelReader.readString(parcel, header);
                }
            } else {
                firstString = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new CameraCommand.ValuePair(firstString, secondString);
    }

    /**
     * Create an array of instances.
     * @param size The size of the array.
     * @return The array of instances.
     */
    @Override
    public final Object[] newArray(int size) {
        return new CameraCommand.ValuePair[size];
    }
}
