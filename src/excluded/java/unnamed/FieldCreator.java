package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.zab;
import com.google.android.gms.common.server.response.FastJsonResponse;

/**
 * Rebuilds a FastJsonResponse.Field from a header-delimited parcel. Fields may arrive in any
 * order, and any absent field keeps its 0, false or null default.
 */
public final class FieldCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String str = null;
        String str2 = null;
        zab converter = null;
        int i = 0;
        int i2 = 0;
        boolean z = false;
        int i3 = 0;
        boolean z2 = false;
        int i4 = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Only the low 16 bits choose the field, for example header 0x00080003 selects field
            // 3. The full header is still passed to the reader.
            switch (65535 & readInt) {
                case 1:
                    // Field 1 becomes the first constructor argument even though it is read into
                    // i4.
                    i4 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    i = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    z = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    i2 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    z2 = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 6:
                    str = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 7:
                    i3 = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 8:
                    str2 = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 9:
                    converter = SafeParcelReader.createParcelable(parcel, readInt, zab.CREATOR);
                    break;
                // Unknown field numbers are skipped, so parcels with extra fields still parse.
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks the final read position against the end taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FastJsonResponse.Field(i4, i, z, i2, z2, str, i3, str2, converter);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new FastJsonResponse.Field[i];
    }
}
