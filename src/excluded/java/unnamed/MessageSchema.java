/*
 * Handles message-set style messages, whose content is unknown fields plus extensions, and gives
 * them hashing, equality, size, merging, parsing and writing. Most operations read the unknown
 * fields through unknownFieldSchema, and read the extension FieldSet through extensionSchema when
 * the default instance supports extensions. Parsing stores the bytes of each item as a
 * length-delimited unknown field numbered by its type id. Writing emits the extensions first and
 * the unknown fields after them.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzgm;
import com.google.android.gms.internal.measurement.zzhf;
import com.google.android.gms.internal.measurement.zzig;
import com.google.android.gms.internal.measurement.zzlh;

import java.util.Iterator;
import java.util.Map;

public final class MessageSchema<T> implements Schema<T> {
   public final UnknownFieldSchema<?, ?> unknownFieldSchema;
   /**
    * Computed once from the default instance in the constructor. When false, hashing, equality,
    * size and merge look only at the unknown fields.
    */
   public final boolean hasExtensions;
   public final ExtensionSchema<?> extensionSchema;
   public final MessageInfo defaultInstanceProvider;

   public MessageSchema(UnknownFieldSchema<?, ?> unknownFieldSchema, ExtensionSchema<?> extensionSchema, MessageInfo defaultInstanceProvider) {
      this.unknownFieldSchema = unknownFieldSchema;
      this.hasExtensions = extensionSchema.hasExtensions(defaultInstanceProvider);
      this.extensionSchema = extensionSchema;
      this.defaultInstanceProvider = defaultInstanceProvider;
   }

   @Override
   public final int getHashCode(T message) {
      int unknownHash = this.unknownFieldSchema.getFromMessage(message).hashCode();
      int hashCode = unknownHash;
      if (this.hasExtensions) {
         // The extension hash is mixed in with a factor of 53. For example, an unknown-field hash
         // of 3 and an extension hash of 10 give 3 * 53 + 10 = 169.
         hashCode = unknownHash * 53 + this.extensionSchema.getExtensions(message).hashCode();
      }

      return hashCode;
   }

   @Override
   public final boolean isInitialized(T message) {
      // Only the extension set decides initialization; the unknown fields are not consulted.
      return this.extensionSchema.getExtensions(message).isInitialized();
   }

   @Override
   public final boolean equals(T message, T other) {
      // Unknown fields are compared first, so a mismatch returns false before any extension
      // lookup.
      if (!this.unknownFieldSchema.getFromMessage(message).equals(this.unknownFieldSchema.getFromMessage(other))) {
         return false;
      } else if (this.hasExtensions) {
         return this.extensionSchema.getExtensions(message).equals(this.extensionSchema.getExtensions(other));
      } else {
         return true;
      }
   }

   @Override
   public final void makeImmutable(T message) {
      this.unknownFieldSchema.makeImmutable(message);
      this.extensionSchema.makeImmutable(message);
   }

   @Override
   public final int getSerializedSize(T message) {
      UnknownFieldSchema<?, ?> schema = this.unknownFieldSchema;
      // The size is the encoded size of the unknown fields plus each extension entry sized as a
      // message-set item. FieldSet keeps its entries in an array part and an overflow part, so
      // both parts are summed.
      int unknownSize = ((UnknownFieldSchema) schema).getSerializedSize(schema.getFromMessage(message));
      int index = 0;
      int size = unknownSize + 0;
      if (this.hasExtensions) {
         FieldSet<?> extensions = this.extensionSchema.getExtensions(message);
         int extensionSize = 0;

         for (; index < extensions.fields.getNumArrayEntries(); index++) {
            extensionSize += FieldSet.computeMessageSetItemSize(extensions.fields.getArrayEntry(index));
         }

         for (Map.Entry<?, Object> entry : extensions.fields.getOverflowEntries()) {
            extensionSize += FieldSet.computeMessageSetItemSize(entry);
         }

         size += extensionSize;
      }

      return size;
   }

   @Override
   public final void mergeFromStream(T message, byte[] data, int position, int limit, Tracker tracker) throws zzig {
      GeneratedMessage generatedMessage = (GeneratedMessage)message;
      UnknownFieldSet unknownFields = generatedMessage.unknownFields;
      // A message still pointing at the EMPTY instance first gets a new set of its own, because
      // parsed items are added to this set.
      if (unknownFields == UnknownFieldSet.EMPTY) {
         unknownFields = UnknownFieldSet.newInstance();
         generatedMessage.unknownFields = unknownFields;
      }

      ((GeneratedMessage.ExtendableMessage)message).makeImmutable();
      GeneratedMessage.ExtensionDescriptor extension = null;

      // Each pass reads one tag varint into tracker.count and advances position. The loop stops
      // once position reaches or passes limit.
      while (position < limit) {
         position = CoroutineUtils.readVarint(data, position, tracker);
         int tag = tracker.count;
         // Tag 11 is field 1 with the start-group wire type, which opens a message-set item. Any
         // other tag is handled as a single top-level field.
         if (tag != 11) {
            // length-delimited fields outside a message set item may be registered extensions
            if ((tag & 7) == 2) {
               extension = (GeneratedMessage.ExtensionDescriptor)this.extensionSchema.findExtensionByNumber(tracker.config, this.defaultInstanceProvider, tag >>> 3);
               if (extension != null) {
                  throw new NoSuchMethodError();
               }

               // When no extension is registered for the number, the field is kept as it is in
               // unknownFields.
               position = CoroutineUtils.decodeUnknownField(tag, data, position, limit, unknownFields, tracker);
               continue;
            }

            // Top-level fields of other wire types are skipped and not kept.
            position = CoroutineUtils.skipField(tag, data, position, limit, tracker);
            continue;
         }

         // message set item: type id in field 2, message bytes in field 3, closed by the end-group tag 12
         int typeId = 0;
         zzgm messageBytes = null;

         while (position < limit) {
            position = CoroutineUtils.readVarint(data, position, tracker);
            int itemTag = tracker.count;
            // Field 2 read as a varint gives the type id, which also selects the matching
            // extension. Field 3 read as length-delimited gives the item bytes, which are held in
            // messageBytes until the group closes.
            int fieldNumber = itemTag >>> 3;
            int wireType = itemTag & 7;
            if (fieldNumber != 2) {
               if (fieldNumber == 3) {
                  if (extension != null) {
                     throw new NoSuchMethodError();
                  }

                  if (wireType == 2) {
                     position = CoroutineUtils.readBytes(data, position, tracker);
                     messageBytes = (zzgm)tracker.payload;
                     continue;
                  }
               }
            } else if (wireType == 0) {
               position = CoroutineUtils.readVarint(data, position, tracker);
               typeId = tracker.count;
               extension = (GeneratedMessage.ExtensionDescriptor)this.extensionSchema.findExtensionByNumber(tracker.config, this.defaultInstanceProvider, typeId);
               continue;
            }

            if (itemTag == 12) {
               break;
            }

            // Only tags not consumed above reach this point. Fields 2 or 3 with an unexpected wire
            // type, and any other field, are skipped.
            position = CoroutineUtils.skipField(itemTag, data, position, limit, tracker);
         }

         if (messageBytes != null) {
            // The bytes are stored under tag typeId << 3 | 2, a length-delimited field numbered by
            // the type id; type id 5 gives tag 42. If field 2 never appeared, typeId stays 0 and
            // the tag is 2. An item without field 3 adds nothing.
            unknownFields.addField(typeId << 3 | 2, messageBytes);
         }
      }

      // Position can only end past limit when the last field ran over it, and that case is
      // rejected with the exception from zzig.zzg().
      if (position != limit) {
         throw zzig.zzg();
      }
   }

   @Override
   public final void writeTo(T message, ProtoWriter writer) throws zzhf.zza {
      // Each extension is written as a message-set item keyed by its field number. The unknown
      // fields are written afterwards.
      Iterator iterator = this.extensionSchema.getExtensions(message).iterator();

      while (iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         ExtensionKey key = (ExtensionKey)entry.getKey();
         // Only singular, unpacked, message-typed extensions can form an item; any other kind
         // stops the write with IllegalStateException.
         if (key.getLiteType() != zzlh.MESSAGE || key.isRepeated() || key.isPacked()) {
            throw new IllegalStateException("Found invalid MessageSet item.");
         }

         if (entry instanceof LazyEntry) {
            int number = key.getNumber();
            // A lazy entry is written as the bytes from its LazyField's toByteString, while every
            // other entry passes its value unchanged.
            zzgm bytes = ((LazyField)((LazyEntry)entry).entry.getValue()).toByteString();
            ((ProtoWriterAdapter)writer).writeMessageOrBytes(number, bytes);
            continue;
         }

         int number = key.getNumber();
         Object value = entry.getValue();
         ((ProtoWriterAdapter)writer).writeMessageOrBytes(number, value);
      }

      UnknownFieldSchema<?, ?> schema = this.unknownFieldSchema;
      ((UnknownFieldSchema)schema).writeTo(schema.getFromMessage(message), writer);
   }

   @Override
   public final void mergeFrom(T message, T other) {
      // The merge of the two unknown-field sets is written back with setToMessage, so message ends
      // up holding it.
      UnknownFieldSchema<?, ?> schema = this.unknownFieldSchema;
      ((UnknownFieldSchema)schema).setToMessage(message, ((UnknownFieldSchema)schema).merge(schema.getFromMessage(message), schema.getFromMessage(other)));
      if (this.hasExtensions) {
         SchemaUtil.mergeExtensions(this.extensionSchema, message, other);
      }
   }

   @Override
   public final T newInstance() {
      // Creates a fresh instance by asking the default instance for a builder and taking
      // buildPartial from that builder.
      return (T)((GeneratedMessage.GeneratedMessageBuilderBase)this.defaultInstanceProvider.newBuilderForType()).buildPartial();
   }
}
