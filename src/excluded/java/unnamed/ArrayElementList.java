/*
 * Wraps a zzel as a list whose element at each index is read directly from its zzc array.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzel;

public final class ArrayElementList extends ArrayBackedList {
    public final zzel array;

    public ArrayElementList(zzel bits) {
        super(bits, null);
        this.array = bits;
    }

    @Override
    public final Object getElement(int index) {
        return (array.zzc[index]);
    }
}
