/*
 * Treats an int as known when the zzh lookup maps it to a non-null constant; shared through one
 * instance.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzcd$zzh;

public final class KnownValueChecker implements EnumValidator {
    public static final EnumValidator INSTANCE = new KnownValueChecker();

    @Override
    public final boolean isKnownValue(int value) {
        return zzcd$zzh.zza.zza(value) != null;
    }
}
