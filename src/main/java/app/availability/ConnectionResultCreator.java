/*
 * Rebuilds a ConnectionResult from a parcel by reading tagged fields up to the object's end
 * position. Fields 1 and 2 are ints, field 3 is a PendingIntent and field 4 is a string. Other ids
 * are skipped. A field that is absent keeps its default of 0 or null.
 */
package app.availability;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class ConnectionResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
        int v = ParcelReader.validateObjectHeader(parcel);
        int i = 0;
        int i2 = 0;
        PendingIntent pendingIntent = null;
        String str = null;
        while (parcel.dataPosition() < v) {
            int o = ParcelReader.readHeader(parcel);
            int l = ParcelReader.getFieldId(o);
            if (l == 1) {
                i2 = ParcelReader.readInt(parcel, o);
            } else if (l != 2) {
                if (l != 3) {
                    if (l != 4) {
                        ParcelReader.skipUnknownField(parcel, o);
                    } else {
                        str = ParcelReader.createString(parcel, o);
                    }
                } else {
                    pendingIntent = ParcelReader.createParcelable(parcel, o, PendingIntent.CREATOR);
                }
            } else {
                i = ParcelReader.readInt(parcel, o);
            }
        }
        ParcelReader.ensureAtEnd(parcel, v);
        // Field 1, held in i2, goes first to the constructor, and field 2, held in i, goes second.
        return new ConnectionResult(i2, i, pendingIntent, str);
    }

  @Override
  public final Object[] newArray(int i) {
    return new ConnectionResult[i];
  }
}
