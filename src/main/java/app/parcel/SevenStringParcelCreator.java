package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelio.ParcelReader;

/**
 * Rebuilds a CameraCommand.BlinkingLabel from seven string fields with ids 2 through 8.
 */
public final class SevenStringParcelCreator implements Parcelable.Creator {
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
        String thirdString = null;
        String fourthString = null;
        String fifthString = null;
        String sixthString = null;
        String seventhString = null;
        // Fields may come in any order, and a repeated id overwrites the earlier value. Any string
        // whose field is absent stays null.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2: {
                    firstString = ParcelReader.readString(parcel, header); break;
                }
                case 3: {
                    secondString = ParcelReader.readString(parcel, header); break;
                }
                case 4: {
                    thirdString = ParcelReader.readString(parcel, header); break;
                }
                case 5: {
                    fourthString = ParcelReader.readString(parcel, header); break;
                }
                case 6: {
                    fifthString = ParcelReader.readString(parcel, header); break;
                }
                case 7: {
                    sixthString = ParcelReader.readString(parcel, header); break;
                }
                case 8: {
                    seventhString = ParcelReader.readString(parcel, header); break;
                }
                // Ids outside 2..8 are skipped, not rejected, so the loop still advances past them
                // and ends at end.
                default: {
                    ParcelReader.skipField(parcel, header); break;
                }
            }
        }
        ParcelReader.checkEnd(parcel, end);
        // Argument order matches field ids 2 to 8. Reordering these arguments silently swaps
        // labels, because every argument is a String.
        return new CameraCommand.BlinkingLabel(firstString, secondString, thirdString, fourthString, fifthString, sixthString, seventhString);
    }

    /**
     * Create an array of instances.
     *
     * @param size The size of the array.
     * @return The array of instances.
     */
    @Override
    public final Object[] newArray(int size) {
        return new CameraCommand.BlinkingLabel[size];
    }
}
