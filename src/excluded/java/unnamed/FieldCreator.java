/*
 * Rebuilds a FastJsonResponse.Field from a SafeParcel-encoded parcel. The loop reads one header
 * word per field and dispatches on its id, 1 to 9, to read ints, booleans, strings or a nested zab
 * parcelable. Unknown ids are skipped. Fields may arrive in any order, and any field that is
 * absent keeps its default when the constructor is called.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.converter.zab;
import com.google.android.gms.common.server.response.FastJsonResponse;

public final class FieldCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults used when a field is missing are null for the strings and the converter, 0 for
        // the ints, and false for the booleans.
        String outputFieldName = null;
        String concreteTypeName = null;
        zab converter = null;
        int typeIn = 0;
        int typeOut = 0;
        boolean typeInArray = false;
        int safeParcelableFieldId = 0;
        boolean typeOutArray = false;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header word select the field, and the whole word still goes
            // to the reader so it can find the field's length. For example, a header whose low
            // bits are 6 is routed to outputFieldName.
            switch (65535 & readInt) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 2:
                    typeIn = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 3:
                    typeInArray = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 4:
                    typeOut = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 5:
                    typeOutArray = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 6:
                    outputFieldName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 7:
                    safeParcelableFieldId = SafeParcelReader.readInt(parcel, readInt);
                    break;
                case 8:
                    concreteTypeName = SafeParcelReader.createString(parcel, readInt);
                    break;
                case 9:
                    converter = SafeParcelReader.createParcelable(parcel, readInt, zab.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        // Checks the final read position against the end taken from the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FastJsonResponse.Field(versionCode, typeIn, typeInArray, typeOut, typeOutArray, outputFieldName, safeParcelableFieldId, concreteTypeName, converter);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Returns an array of length i for Parcelable array unmarshalling to fill.
        return new FastJsonResponse.Field[i];
    }
}
