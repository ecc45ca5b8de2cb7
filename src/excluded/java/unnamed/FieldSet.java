/*
 * Holds field values in a sorted map keyed by field descriptor, checking each value's Java type in
 * setField and copying repeated lists so later edits by the caller do not reach the set. Static
 * helpers compute serialized sizes: computeFieldSize picks the packed, unpacked or singular layout
 * and defers to computeElementSizeNoTag and computeSingularSize, while computeMessageSetItemSize
 * sizes singular message fields its own way. mergeFromEntry concatenates repeated lists, merges
 * singular messages and replaces other values with copies. isInitialized and clone walk the map's
 * array entries and then its overflow entries. The hasLazyField flag raised by setField decides
 * whether iterator wraps entries, and makeImmutable freezes the map once.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzgm;
import com.google.android.gms.internal.measurement.zzhf;
import com.google.android.gms.internal.measurement.zzle;
import com.google.android.gms.internal.measurement.zzlh;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/*
 * A set of fields of some message type, stored in a sorted map keyed by field descriptor.
 */
public final class FieldSet<T extends FieldDescriptor<T>> {
  /**
   * Shared empty set, built with FieldMap(0) and already frozen when construction ends.
   */
  public static final FieldSet EMPTY = new FieldSet<>(true);

  /**
   * Entries are read in two parts, array entries by index and overflow entries, so every full walk
   * in this class visits both parts to avoid skipping fields.
   */
  public final SmallSortedMap<T, Object> fields;

  /**
   * Set only by makeImmutable and never reset in this class; makeImmutable checks it to return
   * early on later calls.
   */
  public boolean isImmutable;
  /**
   * Set by setField when a LazyField is stored, and copied by clone. Nothing in this class clears
   * it. iterator reads it.
   */
  public boolean hasLazyField;

  /**
   * The argument is not read: the map always starts as FieldMap(0) and is frozen, so the result is
   * immutable whatever is passed.
   */
  public FieldSet(boolean isMutable) {
    this.fields = new FieldMap(0);
    makeImmutable();
    makeImmutable();
  }

  /**
   * Mutable set whose map starts as FieldMap(16); clone builds its copy on this constructor, so a
   * clone is mutable even when the source is frozen.
   */
  public FieldSet() {
    this.fields = new FieldMap(16);
  }

  /** Computes the serialized size of a field, including its tags. */
  public static int computeFieldSize(FieldDescriptor<?> otbDescriptor, Object value) {
    zzle otbType = otbDescriptor.getLiteType();

    int fieldNumber = otbDescriptor.getNumber();
    // Repeated fields are sized element by element, so value must be a List here or the cast
    // throws ClassCastException.
    if (otbDescriptor.isRepeated()) {
      boolean isPacked = otbDescriptor.isPacked();
      // Packed layout: the summed bare element sizes plus zzhf.E(fieldNumber) and
      // zzhf.M(dataSize); three FIXED32 elements give dataSize 3 × 4 = 12, and the result is 12 +
      // zzhf.E(fieldNumber) + zzhf.M(12).
      if (isPacked) {
        int dataSize = 0;
        for (Object element : (List<?>) value) {
          dataSize += computeSingularSize(otbType, element);
        }
        int size = dataSize;
        size += zzhf.E(fieldNumber);
        size += zzhf.M(dataSize);
        return size;
      } else {
        // Unpacked layout: each element pays its own tag through computeElementSizeNoTag, so three
        // FIXED32 elements cost 3 × (zzhf.E(fieldNumber) + 4).
        int size = 0;
        for (Object element : (List<?>) value) {
          size += computeElementSizeNoTag(otbType, fieldNumber, element);
        }
        return size;
      }
    } else {
      return computeElementSizeNoTag(otbType, fieldNumber, value);
    }
  }

  /**
   * Returns zzhf.E(number) plus computeSingularSize(value) for one element, so the tag term is
   * included in the result.
   */
  public static int computeElementSizeNoTag(
      zzle otbType, int number, Object value) {
    int tagSize = zzhf.E(number);
    if (otbType == zzle.GROUP) {
      // A GROUP value must be a MessageInfo, otherwise this cast throws ClassCastException.
      MessageInfo messageInfo = (MessageInfo) value;
      if (messageInfo instanceof MessageLiteBase) {
        MessageLiteBase baseMessage = (MessageLiteBase) messageInfo;
      }
      // A group's tag is counted twice.
      tagSize <<= 1;
    }
    return tagSize + computeSingularSize(otbType, value);
  }

  /** Computes the total serialized size of a singular element of the given type. */
  public static int computeSingularSize(zzle type, Object value) {
    // Fixed-width types return a constant after casting, so a value of the wrong boxed type throws
    // ClassCastException rather than yielding a size.
    switch (type) {
      case DOUBLE:
        double unused0 = (Double) value;
        return 8;
      case FLOAT:
        float unused1 = (Float) value;
        return 4;
      case INT64:
        return zzhf.G((Long) value);
      case UINT64:
        return zzhf.G((Long) value);
      case INT32:
        return zzhf.I((Integer) value);
      case FIXED64:
        long unused2 = (Long) value;
        return 8;
      case FIXED32:
        int unused3 = (Integer) value;
        return 4;
      case BOOL:
        boolean unused4 = (Boolean) value;
        return 1;
      case GROUP:
        MessageInfo messageInfo = (MessageInfo) value;
        return messageInfo.getSerializedSize();
      // A message is prefixed by zzhf.M of its own length, so a 10-byte body yields zzhf.M(10) +
      // 10, while GROUP above returns only the body size.
      case MESSAGE:
        if (value instanceof LazyField) {
          LazyValue lazyField = (LazyField) value;
          int lazySize = lazyField.getSerializedSize();
          return zzhf.M(lazySize) + lazySize;
        } else {
          MessageInfo messageInfo2 = (MessageInfo) value;
          int messageSize = messageInfo2.getSerializedSize();
          return zzhf.M(messageSize) + messageSize;
        }
      case STRING:
        // Accepts a zzgm or a String; any other value fails the String cast.
        if (value instanceof zzgm) {
          return zzhf.q((zzgm) value);
        } else {
          return zzhf.r((String) value);
        }
      case BYTES:
        // A raw byte array is sized as zzhf.M(length) + length, so an empty array gives zzhf.M(0).
        if (value instanceof zzgm) {
          return zzhf.q((zzgm) value);
        } else {
          byte[] bytes = (byte[]) value;
          return zzhf.M(bytes.length) + bytes.length;
        }
      case UINT32:
        return zzhf.M((Integer) value);
      case ENUM:
        // An EnumValue is sized by its getNumber, so it and the equal plain Integer produce the
        // same size.
        if (value instanceof EnumValue) {
          return zzhf.I(((EnumValue) value).getNumber());
        } else {
          return zzhf.I((Integer) value);
        }
      case SFIXED32:
        int unused5 = (Integer) value;
        return 4;
      case SFIXED64:
        long unused6 = (Long) value;
        return 8;
      case SINT32:
        return zzhf.P((Integer) value);
      case SINT64:
        return zzhf.L((Long) value);
      // Reached only for a constant not listed above, which then falls through to the exception.
      default:
        break;
    }
    throw new RuntimeException(
        "There is no way to get here, but the compiler thinks otherwise.");
  }

  /**
   * Verifies that {@code value} is of an acceptable type for {@code type}.
   *
   * @throws IllegalArgumentException if not
   */
  public static void checkFieldType(zzle type, Object value) {
    // Null is rejected first with NullPointerException, before any IllegalArgumentException check.
    Objects.requireNonNull(value);
    boolean isValid = false;
    // Branches on the category from type.zza(); a category without a case leaves isValid false, so
    // the value is rejected.
    switch (type.zza()) {
      case INT:
        isValid = value instanceof Integer;
        break;
      case LONG:
        isValid = value instanceof Long;
        break;
      case FLOAT:
        isValid = value instanceof Float;
        break;
      case DOUBLE:
        isValid = value instanceof Double;
        break;
      case BOOLEAN:
        isValid = value instanceof Boolean;
        break;
      case STRING:
        isValid = value instanceof String;
        break;
      case BYTE_STRING:
        // Byte fields accept both zzgm and byte[], the same two forms computeSingularSize and
        // cloneIfMutable handle.
        isValid = value instanceof zzgm || value instanceof byte[];
        break;
      case ENUM:
        isValid = value instanceof Integer || value instanceof EnumValue;
        break;
      case MESSAGE:
        // A LazyField passes as a message value; setField then records it in hasLazyField.
        isValid = value instanceof MessageInfo || value instanceof LazyField;
        break;
    }

    if (!isValid) {
      throw new IllegalArgumentException(
          "Wrong object type used with protocol message reflection.");
    }
  }

  public static <T extends FieldDescriptor<T>> boolean isEntryInitialized(
      Map.Entry<T, Object> entry) {
    FieldDescriptor<T> descriptor = entry.getKey();
    // Only MESSAGE-typed entries can be uninitialized; every other type returns true at once.
    if (descriptor.getLiteJavaType() == zzlh.MESSAGE) {
      if (descriptor.isRepeated()) {
        // A repeated message list fails at its first uninitialized element, and an empty list
        // passes.
        for (MessageInfo element : (List<MessageInfo>) entry.getValue()) {
          if (!element.isInitialized()) {
            return false;
          }
        }
      } else {
        Object value = entry.getValue();
        if (value instanceof MessageInfo) {
          if (!((MessageInfo) value).isInitialized()) {
            return false;
          }
        } else if (value instanceof LazyField) {
          return true;
        } else {
          // Any other singular value under a MESSAGE descriptor is a type error rather than a
          // false result.
          throw new IllegalArgumentException(
              "Wrong object type used with protocol message reflection.");
        }
      }
    }
    return true;
  }

  public final Object getFieldOrNull(T descriptor) {
    // Returns null when the descriptor has no entry, which mergeFromEntry relies on to detect a
    // first value.
    Object value = fields.get(descriptor);
    if (value instanceof LazyField) {
      LazyField lazyField = (LazyField) value;
      // Reading a lazy field is not supported.
      throw new NoSuchMethodError();
    }
    return value;
  }

  @Override
  public final Object clone() {
    // Entries are copied through setField, so each value is type-checked again and repeated lists
    // land in new ArrayLists, while the element objects themselves are shared with the source.
    FieldSet<T> clone = new FieldSet<>();
    for (int i = 0; i < fields.getNumArrayEntries(); i++) {
      Map.Entry<T, Object> entry = fields.getArrayEntryAt(i);
      clone.setField(entry.getKey(), entry.getValue());
    }
    for (Map.Entry<T, Object> entry : fields.getOverflowEntries()) {
      clone.setField(entry.getKey(), entry.getValue());
    }
    // Copied after the loops because setField raises the flag only for a top-level LazyField, not
    // for one held inside a list.
    clone.hasLazyField = hasLazyField;
    return clone;
  }

  /** Checks that all message fields are initialized. */
  public final boolean isInitialized() {
    // Entries kept in the array part of the map.
    for (int i = 0; i < fields.getNumArrayEntries(); i++) {
      if (!isEntryInitialized(fields.getArrayEntryAt(i))) {
        return false;
      }
    }

    // Entries kept in the overflow part of the map.
    for (Map.Entry<T, Object> entry : fields.getOverflowEntries()) {
      if (!isEntryInitialized(entry)) {
        return false;
      }
    }

    // Reached when no entry failed, so an empty set counts as initialized.
    return true;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldSet)) {
      return false;
    }

    FieldSet<?> other = (FieldSet<?>) o;
    // Equality and hashCode rest on the map alone, so isImmutable and hasLazyField never affect
    // them.
    return fields.equals(other.fields);
  }

  @Override
  public final int hashCode() {
    return fields.hashCode();
  }

  /** Makes this FieldSet immutable from this point forward. */
  public final void makeImmutable() {
    if (isImmutable) {
      return;
    }
    fields.makeImmutable();
    isImmutable = true;
  }

  /** Sets a field. */
  public final void setField(T descriptor, Object value) {
    // A repeated descriptor needs a List; its elements are checked one by one, and the first bad
    // element throws before anything is stored.
    if (descriptor.isRepeated()) {
      if (!(value instanceof List)) {
        throw new IllegalArgumentException(
            "Wrong object type used with protocol message reflection.");
      }

      // Wrap the contents in a new list so that the caller cannot change the list's contents after
      // setting it.
      List newList = new ArrayList();
      newList.addAll((List) value);
      for (Object element : newList) {
        checkFieldType(descriptor.getLiteType(), element);
      }
      value = newList;
    } else {
      checkFieldType(descriptor.getLiteType(), value);
    }

    // Only a top-level LazyField raises the flag, and nothing clears it even if the field is
    // overwritten later.
    if (value instanceof LazyField) {
      hasLazyField = true;
    }
    fields.putValue(descriptor, value);
  }

  /** Merges a single entry into this set. */
  @SuppressWarnings("unchecked")
  public final void mergeFromEntry(Map.Entry<T, Object> entry) {
    T descriptor = entry.getKey();
    Object value = entry.getValue();
    // A LazyField source throws before any change, so the failed merge leaves this set as it was.
    if (value instanceof LazyField) {
      LazyField lazy = (LazyField) value;
      throw new NoSuchMethodError();
    }
    if (descriptor.isRepeated()) {
      // Concatenate the lists.
      Object existingValue = getFieldOrNull(descriptor);
      // Without a stored list a new ArrayList is made; otherwise the stored list is appended to in
      // place, so merging [a] into [x, y] gives [x, y, copy of a].
      if (existingValue == null) {
        existingValue = new ArrayList();
      }
      // Unlike setField, this path runs no checkFieldType, and the incoming value must be a List
      // or the cast fails.
      for (Object element : (List) value) {
        ((List) existingValue).add(cloneIfMutable(element));
      }
      fields.putValue(descriptor, existingValue);
    } else {
      if (descriptor.getLiteJavaType() == zzlh.MESSAGE) {
        Object existingValue = getFieldOrNull(descriptor);
        // With no stored message the incoming one is stored as a copy; otherwise the two are
        // merged and the result replaces the stored value.
        if (existingValue == null) {
          fields.putValue(descriptor, cloneIfMutable(value));
        } else {
          // Two DeepCopyable values merge through descriptor.mergeCopyable; anything else turns
          // the stored message into a builder, merges value into it and builds a new message.
          value =
              existingValue instanceof DeepCopyable
                  ? descriptor.mergeCopyable(
                  (DeepCopyable) existingValue, (DeepCopyable) value)
                  : ((GeneratedMessageBase.Builder) descriptor
                      .internalMergeFrom(
                          ((MessageInfo) existingValue).toBuilder(),
                          (MessageInfo) value))
                      .build();
          fields.putValue(descriptor, value);
        }
      } else {
        // Non-message values replace the old one, copied through cloneIfMutable so a stored byte
        // array is not shared with the caller.
        fields.putValue(descriptor, cloneIfMutable(value));
      }
    }
  }

  public static Object cloneIfMutable(Object value) {
    // DeepCopyable values are copied via copy() and byte arrays into a fresh array of the same
    // length; all other values are returned as is.
    if (value instanceof DeepCopyable) {
      return ((DeepCopyable) value).copy();
    } else if (value instanceof byte[]) {
      byte[] bytes = (byte[]) value;
      byte[] copy = new byte[bytes.length];
      System.arraycopy(bytes, 0, copy, 0, bytes.length);
      return copy;
    } else {
      return value;
    }
  }

    /**
     * Iterates over all entries, wrapping them when lazy fields are present.
     */
    public final Iterator<Map.Entry<T, Object>> iterator() {
    // Because hasLazyField is never cleared, a set that once held a top-level LazyField keeps
    // returning the wrapping iterator.
    if (hasLazyField) {
      return new LazyIterator(fields.entrySet().iterator());
    }
    return fields.entrySet().iterator();
  }

  /**
   * Compute the number of bytes required to encode a field (modified for MessageSet).
   */
  public static int computeMessageSetItemSize(Map.Entry entry) {
    FieldDescriptor descriptor = (FieldDescriptor) entry.getKey();
    Object value = entry.getValue();
    // Only singular, non-packed MESSAGE fields take the message-set layout; every other field
    // falls back to computeFieldSize.
    if (descriptor.getLiteJavaType() == zzlh.MESSAGE
        && !descriptor.isRepeated()
        && !descriptor.isPacked()) {
      if (value instanceof LazyField) {
        int messageSize = 0;
        {
          int typeId = ((FieldDescriptor) entry.getKey()).getNumber();
          LazyValue lazyField = (LazyField) value;
          // The size sums zzhf.M(8) doubled, zzhf.N(2, typeId) with the field number as typeId,
          // zzhf.M(24), and the value's length prefix plus its bytes; the two branches differ only
          // in where the value size comes from.
          messageSize += zzhf.M(8)
              << 1;
          messageSize += zzhf.N(2, typeId);

          messageSize += zzhf.M(24);
          // The lazy value is sized through getSerializedSize without being cast to MessageInfo.
          int valueSize = lazyField.getSerializedSize();
          messageSize += zzhf.M(valueSize);
          messageSize += valueSize;
        }
        return messageSize;
      } else {
        int messageSize = 0;
        {
          int typeId = ((FieldDescriptor) entry.getKey()).getNumber();
          MessageInfo msg = (MessageInfo) value;
          messageSize += zzhf.M(8)
              << 1;
          messageSize += zzhf.N(2, typeId);

          messageSize += zzhf.M(24);
          int valueSize = msg.getSerializedSize();
          messageSize += zzhf.M(valueSize);
          messageSize += valueSize;
        }
        return messageSize;
      }
    } else {
      return computeFieldSize((FieldDescriptor<?>) descriptor, value);
    }
  }
}
