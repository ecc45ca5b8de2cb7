/*
 * Operations on map-typed fields, taking them as plain Objects: checking and freezing mutability,
 * computing serialized size, creating builders, merging, and viewing them as Maps.
 */
package unnamed;

import java.util.Map;

public interface MapFieldHelper {

  boolean isImmutable(Object mapField);

  int getSerializedSize(int number, Object mapField, Object metadata);

  Object toImmutable(Object mapField);

  Object newBuilder(Object mapField);

  MapEntryMetadata<?, ?> getMapMetadata(Object metadata);

  Map<?, ?> getMapForObject(Object o);

  Map<?, ?> asMap(Object mapField);

  Object mergeFrom(Object destField, Object srcField);
}
