/*
 * Rebuilds a zzae object from a safe-parcel stream by reading fields by numeric id until the
 * object's end offset, then passing all seven to the constructor in field-id order 1 through 7.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.measurement.zzae;

public final class BundleParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the absolute position where this object's fields
        // end.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: zero, false or null.
        long j = 0;
        long j2 = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        Bundle bundle = null;
        boolean z = false;
        while (parcel.dataPosition() < end) {
            int i = parcel.readInt();
            // The low 16 bits of each header int hold the field id; the full header is still
            // passed to each reader.
            switch (65535 & i) {
                case 1:
                    j = SafeParcelReader.readLong(parcel, i);
                    break;
                case 2:
                    j2 = SafeParcelReader.readLong(parcel, i);
                    break;
                case 3:
                    z = SafeParcelReader.readBoolean(parcel, i);
                    break;
                case 4:
                    str = SafeParcelReader.createString(parcel, i);
                    break;
                case 5:
                    str2 = SafeParcelReader.createString(parcel, i);
                    break;
                case 6:
                    str3 = SafeParcelReader.createString(parcel, i);
                    break;
                case 7:
                    bundle = SafeParcelReader.createBundle(parcel, i);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel carrying extra fields still decodes.
                    SafeParcelReader.skipUnknownField(parcel, i);
                    break;
            }
        }
        // Fails if reading did not stop exactly at the end offset.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzae(j, j2, z, str, str2, str3, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzae[i];
    }
}
