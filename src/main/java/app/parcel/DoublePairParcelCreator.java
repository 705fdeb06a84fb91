package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelio.ParcelReader;

/**
 * Rebuilds a CameraCommand.BurstIndicator from two double fields, ids 2 and 3.
 */
public final class DoublePairParcelCreator implements Parcelable.Creator {
    /**
     * Creates an instance from the {@link Parcel}.
     * @param parcel The parcel to read from.
     * @return The created instance.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectEnd(parcel);
        double firstValue = 0.0d;
        double secondValue = 0.0d;
        // A missing field leaves its value at 0.0. Any other id is skipped so the position keeps
        // advancing to end.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fid = ParcelReader.getFieldId(header);
            if (fid == 2) {
                firstValue = ParcelReader.readDouble(parcel, header);
            } else if (fid == 3) {
                secondValue = ParcelReader.readDouble(parcel, header);
            } else {
                ParcelReader.skipField(parcel, header);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        // Field 2 becomes the first constructor argument and field 3 the second.
        return new CameraCommand.BurstIndicator(firstValue, secondValue);
    }

    /**
     * Create an array of instances.
     * @param size The size of the array.
     * @return The array of instances.
     */
    @Override
    public final Object[] newArray(int size) {
        return new CameraCommand.BurstIndicator[size];
    }
}
