/*
 * Gives a read-only list view over an UnderlyingList. Reads, size and raw access pass straight to
 * the wrapped list, while addByteString and the add, set and remove inherited from AbstractList
 * throw UnsupportedOperationException.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzgm;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public final class LazyStringList extends AbstractList implements UnderlyingList, RandomAccess {
   public final UnderlyingList underlying;

   public LazyStringList(UnderlyingList underlying) {
      this.underlying = underlying;
   }

   @Override
   public final void addByteString(zzgm bytes) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final Object getRaw(int index) {
      return this.underlying.getRaw(index);
   }

   @Override
   public final List<?> getUnderlyingElements() {
      return this.underlying.getUnderlyingElements();
   }

   @Override
   public final UnderlyingList getUnmodifiableView() {
      // The list is already unmodifiable, so the view is this same object and not a new wrapper.
      return this;
   }

   @Override
   public final int size() {
      return this.underlying.size();
   }

   @Override
   public final Object get(int index) {
      // Each element is cast to String, so a raw element of another type fails here with
      // ClassCastException; getRaw returns it uncast.
      return (String)this.underlying.get(index);
   }

   @Override
   public final Iterator<String> iterator() {
      return new LazyStringIterator(this);
   }

   @Override
   public final ListIterator<String> listIterator(int index) {
      return new StringListIterator(this, index);
   }
}
