package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Rebuilds a Barcode.Phone. Field 2 is an int and field 3 is a string.
 */
public final class IntStringParcelCreator implements Parcelable.Creator {
    /**
     * Creates an instance from the {@link Parcel}.
     * @param parcel The parcel to read from.
     * @return The created instance.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        String stringValue = null;
        // A missing int stays 0 and a missing string stays null. Unrecognized ids are skipped so
        // the position reaches end.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 2) {
                intValue = SafeParcelReader.readInt(parcel, header);
                continue;
            }
            if (field == 3) {
                stringValue = SafeParcelReader.createString(parcel, header);
                continue;
            }
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The int comes first here, matching the field ids.
        return new Barcode.Phone(intValue, stringValue);
    }

    /**
     * Create an array of instances.
     * @param size The size of the array.
     * @return The array of instances.
     */
    @Override
    public final Object[] newArray(int size) {
        return new Barcode.Phone[size];
    }
}
