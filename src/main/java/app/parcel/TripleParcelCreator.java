package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Rebuilds a Barcode.WiFi. Fields 2 and 3 are strings and field 4 is an int.
 */
public final class TripleParcelCreator implements Parcelable.Creator {
    /**
     * Creates an instance from the {@link Parcel}.
     * @param parcel The parcel to read from.
     * @return The created instance.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        String firstString = null;
        String secondString = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            // The int local is declared first but is read from the highest id, 4. Its default of 0
            // remains if the field is absent.
            if (field == 2) {
                firstString = SafeParcelReader.createString(parcel, header);
                continue;
            }
            if (field == 3) {
                secondString = SafeParcelReader.createString(parcel, header);
                continue;
            }
            if (field == 4) {
                intValue = SafeParcelReader.readInt(parcel, header);
                continue;
            }
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The int is passed last, after both strings, matching field order 2, 3, 4 rather than the
        // order of the local declarations.
        return new Barcode.WiFi(firstString, secondString, intValue);
    }

    /**
     * Create an array of instances.
     * @param size The size of the array.
     * @return The array of instances.
     */
    @Override
    public final Object[] newArray(int size) {
        return new Barcode.WiFi[size];
    }
}
