/*
 * Rebuilds a Barcode.PersonName from a safe-parcel payload of string fields. It reads the object
 * header to find where the payload ends, then reads tagged fields until that end. Field ids 2
 * through 8 each fill one string slot, and any other id is skipped. After the loop it checks the
 * end position and calls the constructor with the slots in id order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.vision.barcode.Barcode;

/**
 * Rebuilds a Barcode.PersonName from seven string fields with ids 2 through 8.
 */
public final class SevenStringParcelCreator implements Parcelable.Creator {
    /**
     * Creates an instance from the {@link Parcel}.
     * @param parcel The parcel to read from.
     * @return The created instance.
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned offset marks the end of this object's payload, and the loop below stops
        // when the read position reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
        String thirdString = null;
        String fourthString = null;
        String fifthString = null;
        String sixthString = null;
        String seventhString = null;
        // Fields may come in any order. If an id repeats, its last value wins, and an id that
        // never appears leaves its slot null.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2: {
                    firstString = SafeParcelReader.createString(parcel, header); break;
                }
                case 3: {
                    secondString = SafeParcelReader.createString(parcel, header); break;
                }
                case 4: {
                    thirdString = SafeParcelReader.createString(parcel, header); break;
                }
                case 5: {
                    fourthString = SafeParcelReader.createString(parcel, header); break;
                }
                case 6: {
                    fifthString = SafeParcelReader.createString(parcel, header); break;
                }
                case 7: {
                    sixthString = SafeParcelReader.createString(parcel, header); break;
                }
                case 8: {
                    seventhString = SafeParcelReader.createString(parcel, header); break;
                }
                // Skipping unknown ids lets a parcel that carries extra fields still parse.
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header); break;
                }
            }
        }
        // Fails if the last field read stopped anywhere other than the payload end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // Argument order follows the field ids: id 2 goes first and id 8 goes last.
        return new Barcode.PersonName(firstString, secondString, thirdString, fourthString, fifthString, sixthString, seventhString);
    }

    /**
     * Create an array of instances.
     *
     * @param size The size of the array.
     * @return The array of instances.
     */
    @Override
    public final Object[] newArray(int size) {
        // The array's slots start out null and are filled by the parcel framework.
        return new Barcode.PersonName[size];
    }
}
