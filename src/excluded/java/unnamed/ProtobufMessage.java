/*
 * Lite protobuf message with a timestamp and a name field. The static block registers
 * DEFAULT_INSTANCE with GeneratedMessageLite. dynamicMethod maps its index through
 * DynamicMethodKind.switchMap to choose the operation. Depending on that choice, it returns a new
 * message, a new builder, message info, the default instance, a lazily created shared parser, or a
 * byte value.
 */
package unnamed;

public final class ProtobufMessage extends GeneratedMessageLite<ProtobufMessage, ProtobufMessage.Builder> implements MessageLiteOrBuilder {
    private static volatile Parser<ProtobufMessage> parser;
    /**
     * This initializer runs before the static block below, so DEFAULT_INSTANCE is already non-null
     * when it is registered.
     */
    private static final ProtobufMessage DEFAULT_INSTANCE = new ProtobufMessage();
    private int bitField0_;
    private long timestamp_;
    /**
     * Starts as an empty string rather than null.
     */
    private String name_ = "";

    static {
        GeneratedMessageLite.registerDefaultInstance(ProtobufMessage.class, DEFAULT_INSTANCE);
    }

    public static ProtobufMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final class Builder extends GeneratedMessageLite.Builder<ProtobufMessage, Builder> implements MessageLiteOrBuilder {
        public Builder(DynamicMethodKind kind) {
            super(ProtobufMessage.getDefaultInstance());
        }
    }

    @Override
    public final Object dynamicMethod(int i, Object arg1, Object arg2) {
        // i is 1-based, so it is shifted down by one to index switchMap; the value found there
        // selects the case.
        switch (DynamicMethodKind.switchMap[i - 1]) {
            case 1:
                return new ProtobufMessage();
            case 2:
                return new Builder(null);
            case 3: {
                Object[] objArr = new Object[]{"", "", ""};
                ProtobufMessage protobufMessage = DEFAULT_INSTANCE;
                return new RawMessageInfo(protobufMessage, "", objArr);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                Parser messageParser = ProtobufMessage.parser;
                // The volatile field lets callers skip the lock once a parser exists. The second
                // check inside the lock means racing threads still end up sharing a single parser.
                if (messageParser == null) {
                    synchronized (ProtobufMessage.class) {
                        messageParser = ProtobufMessage.parser;
                        if (messageParser == null) {
                            messageParser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            ProtobufMessage.parser = messageParser;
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
                // Any mapped value outside 1 to 7 throws.
                throw new UnsupportedOperationException();
        }
    }
}
