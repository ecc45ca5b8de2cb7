/*
 * Works as a protobuf-lite style message holding a flag, a count, a string, a timestamp, four
 * repeated lists and a text field, with presence bits in bitField0. The static block creates and
 * registers a single default instance. Builders and newBuilder start from it. dynamicMethod
 * answers the generic runtime's requests by ordinal, returning a new instance, a builder, the
 * schema info, the default instance or a lazily built parser. Static mutators such as
 * setSecondItem copy an unmodifiable list before writing, so the shared empty list is not written
 * through.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class ProtoMessage extends GeneratedMessage<ProtoMessage, ProtoMessage.Builder> implements MessageLite {
    public static final class Builder extends GeneratedMessage.GeneratedMessageBuilderBase<ProtoMessage, Builder> implements MessageLite {
        public Builder() {
            // Both constructors start from the same default instance; the Marker argument is
            // ignored.
            super(ProtoMessage.getDefaultInstanceAlias());
        }

        public Builder(Marker marker) {
            super(ProtoMessage.getDefaultInstanceAlias());
        }
    }

    private static final ProtoMessage DEFAULT_INSTANCE;
    private static volatile MessageParser<ProtoMessage> PARSER;
    /**
     * Presence bits: value 1 marks the timestamp and value 2 marks the count, as tested by
     * hasTimestamp and hasCount.
     */
    private int bitField0;
    private boolean flag;
    private int count;
    private String stringValue_ = "";
    private long timestamp;
    private ProtobufList<FirstItem> firstItems_ = (ProtobufList<FirstItem>) (ProtobufList) ListHolder.EMPTY_LIST;
    /**
     * All four lists start as the same shared empty list, reached through firstItems_, so a
     * mutator must check isModifiable and take a mutable copy before writing, as setSecondItem
     * does.
     */
    private ProtobufList<SecondItem> secondItems_ = (ProtobufList<SecondItem>) (ProtobufList) firstItems_;
    private ProtobufList<EventBatch> thirdItems_ = (ProtobufList<EventBatch>) (ProtobufList) firstItems_;
    private ProtobufList<FourthItem> fourthItems_ = (ProtobufList<FourthItem>) (ProtobufList) firstItems_;
    private String textValue_ = "";

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        ProtoMessage defaultInstance = new ProtoMessage();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessage.registerDefaultInstance(ProtoMessage.class, defaultInstance);
    }

    public boolean hasTimestamp() {
        return (this.bitField0 & 1) != 0;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean hasCount() {
        return (this.bitField0 & 2) != 0;
    }

    public String getStringValue() {
        return this.stringValue_;
    }

    public List<FirstItem> getFirstItemsList() {
        return this.firstItems_;
    }

    public int getSecondItemsCount() {
        return this.secondItems_.size();
    }

    public List<EventBatch> getThirdItemsList() {
        return this.thirdItems_;
    }

    public static void clearThirdItems(ProtoMessage message) {
        Objects.requireNonNull(message);
        // Points the field back at the shared empty list instead of clearing in place, so a list
        // returned earlier by getThirdItemsList keeps its elements.
        message.thirdItems_ = (ProtobufList<EventBatch>) (ProtobufList) ListHolder.EMPTY_LIST;
    }

    public boolean getFlag() {
        return this.flag;
    }

    public SecondItem getSecondItem(int i) {
        return (SecondItem) this.secondItems_.get(i);
    }

    public static void setSecondItem(ProtoMessage message, int i, SecondItem secondItem) {
        Objects.requireNonNull(message);
        ProtobufList<SecondItem> protobufList = message.secondItems_;
        // A list that is not modifiable, such as the shared empty one, is first replaced by a
        // mutable copy; set then changes an element at an existing index.
        if (!protobufList.isModifiable()) {
            message.secondItems_ = GeneratedMessage.mutableCopy(protobufList);
        }
        message.secondItems_.set(i, secondItem);
    }

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // The method code is mapped through Marker.methodOrdinals at index method - 1, so method
        // must be at least 1; ordinals outside 1 to 7 throw UnsupportedOperationException.
        switch (Marker.methodOrdinals[method - 1]) {
            case 1:
                return new ProtoMessage();
            case 2:
                return new Builder((Marker) null);
            case 3: {
                // Passes the element classes of the repeated fields, together with the default
                // instance, to RawMessageInfo.
                Object[] objects = {"", "", "", "", "", FirstItem.class, "", SecondItem.class, "", EventBatch.class, "",
                        "", "", FourthItem.class};
                return new RawMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                // Double-checked locking: the volatile PARSER is read once outside the lock and
                // again inside it, so concurrent first calls build only one parser.
                MessageParser<ProtoMessage> messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (ProtoMessage.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new GeneratedMessage.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            }
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static Builder newBuilder() {
        // Builders are created from DEFAULT_INSTANCE, and the result is cast to this class's
        // Builder.
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ProtoMessage getDefaultInstanceAlias() {
        return DEFAULT_INSTANCE;
    }
}
