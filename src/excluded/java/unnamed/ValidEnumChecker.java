/*
 * Shared validator that accepts an int only when zzbv.zzf.zzb.zza returns non-null for it.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzbv;

public final class ValidEnumChecker implements EnumValidator {
    public static final EnumValidator INSTANCE = new ValidEnumChecker();

    @Override
    public final boolean isValid(int n) {
        return zzbv.zzf.zzb.zza(n) != null;
    }
}
