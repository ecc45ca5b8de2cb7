/*
 * Reads a safe-parcel record holding one optional Credential and wraps it in a zzz. The loop reads
 * field headers up to the end position returned by the header check, keeping field 1 and skipping
 * the rest.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.auth_api.zzz;

public final class CredentialCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int l = SafeParcelReader.validateObjectHeader(parcel);
        Credential credential = null;
        while (parcel.dataPosition() < l) {
            int readInt = parcel.readInt();
            // The low 16 bits of the header are the field id. Only id 1 is read, so an absent
            // field leaves credential null, and a repeated one keeps the last value.
            if ((65535 & readInt) != 1) {
                SafeParcelReader.skipUnknownField(parcel, readInt);
            } else {
                credential = SafeParcelReader.createParcelable(parcel, readInt, Credential.CREATOR);
            }
        }
        // Fails if reading stopped anywhere other than the declared end.
        SafeParcelReader.ensureAtEnd(parcel, l);
        return new zzz(credential);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzz[i];
    }
}
