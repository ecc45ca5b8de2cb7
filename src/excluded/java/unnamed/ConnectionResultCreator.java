package unnamed;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;

/**
 * Rebuilds a ConnectionResult from a header-delimited parcel. Fields may arrive in any order, and
 * missing ones stay 0 or null.
 */
public final class ConnectionResultCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ApiHelpers.validateHeader(parcel);
        String str = null;
        int i = 0;
        PendingIntent pendingIntent = null;
        int i2 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            int i3 = 65535 & readInt;
            // Field 1 fills the first constructor argument, field 2 the second, field 3 the
            // PendingIntent and field 4 the string. Other numbers are skipped.
            if (i3 != 1) {
                if (i3 != 2) {
                    if (i3 != 3) {
                        if (i3 != 4) {
                            ApiHelpers.skipField(parcel, readInt);
                        } else {
                            str = ApiHelpers.readString(parcel, readInt);
                        }
                    } else {
                        pendingIntent = ApiHelpers.readParcelable(parcel, readInt, PendingIntent.CREATOR);
                    }
                } else {
                    i2 = ApiHelpers.readInt(parcel, readInt);
                }
            } else {
                i = ApiHelpers.readInt(parcel, readInt);
            }
        }
        ApiHelpers.ensureAtEnd(parcel, end);
        return new ConnectionResult(i, i2, pendingIntent, str);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ConnectionResult[i];
    }
}
