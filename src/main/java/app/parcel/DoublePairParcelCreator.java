package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Rebuilds a Barcode.GeoPoint from two double fields, ids 2 and 3.
 */
public final class DoublePairParcelCreator implements Parcelable.Creator {
    /**
     * Creates an instance from the {@link Parcel}.
     * @param parcel The parcel to read from.
     * @return The created instance.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        double firstValue = 0.0d;
        double secondValue = 0.0d;
        // A missing field leaves its value at 0.0. Any other id is skipped so the position keeps
        // advancing to end.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fid = SafeParcelReader.getFieldId(header);
            if (fid == 2) {
                firstValue = SafeParcelReader.readDouble(parcel, header);
            } else if (fid == 3) {
                secondValue = SafeParcelReader.readDouble(parcel, header);
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Field 2 becomes the first constructor argument and field 3 the second.
        return new Barcode.GeoPoint(firstValue, secondValue);
    }

    /**
     * Create an array of instances.
     * @param size The size of the array.
     * @return The array of instances.
     */
    @Override
    public final Object[] newArray(int size) {
        return new Barcode.GeoPoint[size];
    }
}
