package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.zzae;

public final class BundleParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int x0 = m0.x0(parcel);
        long j = 0;
        long j2 = 0;
        String str = null;
        String str2 = null;
        String str3 = null;
        Bundle bundle = null;
        boolean z = false;
        while (parcel.dataPosition() < x0) {
            int i = parcel.readInt();
            switch (65535 & i) {
                case 1:
                    j = m0.k0(parcel, i);
                    break;
                case 2:
                    j2 = m0.k0(parcel, i);
                    break;
                case 3:
                    z = m0.d0(parcel, i);
                    break;
                case 4:
                    str = m0.D(parcel, i);
                    break;
                case 5:
                    str2 = m0.D(parcel, i);
                    break;
                case 6:
                    str3 = m0.D(parcel, i);
                    break;
                case 7:
                    bundle = m0.z(parcel, i);
                    break;
                default:
                    m0.t0(parcel, i);
                    break;
            }
        }
        m0.M(parcel, x0);
        return new zzae(j, j2, z, str, str2, str3, bundle);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzae[i];
    }
}
