package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelio.ParcelReader;

/**
 * Rebuilds a CameraCommand.LiveViewBase. Field 2 is an int and field 3 is a string.
 */
public final class IntStringParcelCreator implements Parcelable.Creator {
    /**
     * Creates an instance from the {@link Parcel}.
     * @param parcel The parcel to read from.
     * @return The created instance.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        int intValue = 0;
        String stringValue = null;
        // A missing int stays 0 and a missing string stays null. Unrecognized ids are skipped so
        // the position reaches end.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int field = ParcelReader.getFieldId(header);
            if (field == 2) {
                intValue = ParcelReader.readInt(parcel, header);
                continue;
            }
            if (field == 3) {
                stringValue = ParcelReader.readString(parcel, header);
                continue;
            }
            ParcelReader.skipField(parcel, header);
        }
        ParcelReader.checkEnd(parcel, end);
        // The int comes first here, matching the field ids.
        return new CameraCommand.LiveViewBase(intValue, stringValue);
    }

    /**
     * Create an array of instances.
     * @param size The size of the array.
     * @return The array of instances.
     */
    @Override
    public final Object[] newArray(int size) {
        return new CameraCommand.LiveViewBase[size];
    }
}
