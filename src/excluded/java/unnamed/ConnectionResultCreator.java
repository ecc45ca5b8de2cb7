/*
 * Rebuilds a ConnectionResult from a SafeParcel-encoded parcel. Fields are matched by id in any
 * order: 1 is the version, 2 the status code, 3 the PendingIntent and 4 the status message, and
 * unknown ids are skipped. Before the object is built, ensureAtEnd checks that the read position
 * matches the end given by the header.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ConnectionResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults. For example, a parcel carrying only
        // field 2 yields version 0, a null PendingIntent and a null message.
        String statusMessage = null;
        int versionCode = 0;
        PendingIntent pendingIntent = null;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int fieldId = 65535 & readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        if (fieldId != 4) {
                            SafeParcelReader.skipUnknownField(parcel, readInt);
                        } else {
                            statusMessage = SafeParcelReader.createString(parcel, readInt);
                        }
                    } else {
                        pendingIntent = SafeParcelReader.createParcelable(parcel, readInt, PendingIntent.CREATOR);
                    }
                } else {
                    statusCode = SafeParcelReader.readInt(parcel, readInt);
                }
            } else {
                versionCode = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionResult(versionCode, statusCode, pendingIntent, statusMessage);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Returns a typed array of length i with every slot null, which Parcelable array
        // unmarshalling fills in.
        return new ConnectionResult[i];
    }
}
