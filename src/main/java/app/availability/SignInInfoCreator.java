/*
 * Rebuilds a Feature from a parcel. Field 1 is read as a string, field 2 as an int and field 3 as
 * a long. Other field ids are skipped until the object's end position.
 */
package app.availability;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInInfoCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
        int v = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        String str = null;
        // If field 3 is absent, the long stays -1 rather than 0; an absent string stays null and
        // an absent int stays 0.
        long j = -1;
        while (parcel.dataPosition() < v) {
            int o = SafeParcelReader.readHeader(parcel);
            int l = SafeParcelReader.getFieldId(o);
            if (l == 1) {
                str = SafeParcelReader.createString(parcel, o);
            } else if (l == 2) {
                i = SafeParcelReader.readInt(parcel, o);
            } else if (l != 3) {
                SafeParcelReader.skipUnknownField(parcel, o);
            } else {
                j = SafeParcelReader.readLong(parcel, o);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, v);
        return new Feature(str, i, j);
    }

  @Override
  public final Object[] newArray(int i) {
    return new Feature[i];
  }
}
