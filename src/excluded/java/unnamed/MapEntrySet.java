/*
 * Entry-set view over a zzel object; changes made through it go straight to that backing object.
 * clear, iterator and size delegate to it directly. contains and remove first try the map returned
 * by zzb() and use that map's own entry set when it is non-null. Otherwise they look up the entry
 * in the backing's own arrays.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzel;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class MapEntrySet extends AbstractSet {
    public final zzel backing;

    public MapEntrySet(zzel zzelVar) {
        super();
        this.backing = zzelVar;
    }

    @Override
    public final void clear() {
        this.backing.clear();
    }

    @Override
    public final boolean contains(@NullableDecl Object object) {
        Map objectObjectMap = this.backing.zzb();
        if (objectObjectMap != null) {
            return objectObjectMap.entrySet().contains(object);
        }
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            int zzb = zzel.zzb(this.backing, entry.getKey());
            // An entry matches only if its key is found (index not -1) and zzc at that index
            // equals the entry's value under ObjectUtils.equal.
            if (zzb != -1 && ObjectUtils.equal(this.backing.zzc[zzb], entry.getValue())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Iterator iterator() {
        return this.backing.zzf();
    }

    @Override
    public final boolean remove(@NullableDecl Object object) {
        Map objectObjectMap = this.backing.zzb();
        if (objectObjectMap != null) {
            return objectObjectMap.entrySet().remove(object);
        }
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            // When zza() is true, nothing is removed and false is returned.
            if (this.backing.zza()) {
                return false;
            }
            int zzb = zzel.zzb(this.backing);
            int c = HashTableHelper.removeEntry(entry.getKey(), entry.getValue(), zzb, zzel.zzc(this.backing), this.backing.zza, this.backing.zzb, this.backing.zzc);
            // -1 means no slot held both this key and this value, so the backing is left
            // untouched.
            if (c == -1) {
                return false;
            }
            // These three follow-up calls run only after a slot was actually removed, and the
            // method then reports true.
            this.backing.zza(c, zzb);
            zzel.zzd(this.backing);
            this.backing.zzc();
            return true;
        }
        return false;
    }

    @Override
    public final int size() {
        return this.backing.size();
    }
}
