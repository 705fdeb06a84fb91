package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class SignInInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
        int v = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        // -1 remains when field 3 is absent from the parcel.
        long j = -1;
        // Unknown field ids are skipped, so extra fields do not break reading.
        while (parcel.dataPosition() < v) {
            int o = ParcelReader.readHeader(parcel);
            int l = ParcelReader.getFieldId(o);
            if (l == 1) {
                str = ParcelReader.createString(parcel, o);
            } else if (l == 2) {
                i = ParcelReader.readInt(parcel, o);
            } else if (l != 3) {
                ParcelReader.skipUnknownField(parcel, o);
            } else {
                j = ParcelReader.readLong(parcel, o);
            }
        }
        ParcelReader.ensureAtEnd(parcel, v);
        // Arguments follow field order: field 1 string, field 2 int, field 3 long.
        return new SignInInfo(str, i, j);
    }

  @Override
  public final Object[] newArray(int i) {
    return new SignInInfo[i];
  }
}
