package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Rebuilds a Barcode.Email from a parcel of tagged fields. The fields may
 * arrive in any order.
 */
public final class QuadParcelCreator implements Parcelable.Creator {
    /**
     * Creates an instance from the {@link Parcel}.
     * @param parcel The parcel to read from.
     * @return The created instance.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Everything up to end belongs to this object. The loop reads one header and its value per
        // pass until the position reaches end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int intValue = 0;
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        // A field absent from the parcel keeps its default: 0 for the int, null for the strings.
        // If an id repeats, the last value read wins.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int field = SafeParcelReader.getFieldId(header);
            if (field == 2) {
                intValue = SafeParcelReader.readInt(parcel, header);
                continue;
            }
            if (field == 3) {
                firstString = SafeParcelReader.createString(parcel, header);
                continue;
            }
            if (field == 4) {
                secondString = SafeParcelReader.createString(parcel, header);
                continue;
            }
            if (field == 5) {
                thirdString = SafeParcelReader.createString(parcel, header);
                continue;
            }
            // Unknown ids are skipped rather than rejected, so the read position still moves
            // toward end.
            SafeParcelReader.skipUnknownField(parcel, header);
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field ids 2, 3, 4, 5 in that order.
        return new Barcode.Email(intValue, firstString, secondString, thirdString);
    }

    /**
     * Create an array of instances.
     * @param size The size of the array.
     * @return The array of instances.
     */
    @Override
    public final Object[] newArray(int size) {
        return new Barcode.Email[size];
    }
}
