/*
 * A generated message type with one shared default instance, registered once the class loads.
 * dynamicMethod answers the framework's requests by index: a new instance, a builder, schema info,
 * the default instance, a lazily built parser, and two constant answers. Presence of the optional
 * fields is tracked as bits in bitField, and the has-methods read those bits. Static setName
 * changes a message in place and sets the matching bit.
 */
package unnamed;

public final class ProfileMessage extends GeneratedMessage<ProfileMessage, ProfileMessage.Builder> implements MessageLite {
    /**
     * Declared before the static block, so it already exists when the block registers it.
     */
    private static final ProfileMessage DEFAULT_INSTANCE = new ProfileMessage();
    /**
     * volatile so the double-checked locking in case 5 publishes a fully built parser to other
     * threads.
     */
    private static volatile MessageParser<ProfileMessage> PARSER;
    /**
     * Presence bits: 1 for number, 2 for name, 0x20 for flagI.
     */
    private int bitField;
    private ConfigMessage detail;
    private boolean flagG;
    private boolean flagH;
    private boolean flagI;
    private int number;
    private String name_ = "";

    @Override
    public final Object dynamicMethod(int method, Object arg0, Object arg1) {
        // method is 1-based, so method 1 reads dispatch[0]. Any table value not listed below
        // throws UnsupportedOperationException.
        switch (ProfileMessageDispatch.dispatch[method - 1]) {
            case 1:
                return new ProfileMessage();
            case 2:
                return new Builder(null);
            case 3: {
                Object[] objArr = {"", "", "", "", "", "", ""};
                ProfileMessage profileMessage = DEFAULT_INSTANCE;
                return new RawMessageInfo(profileMessage, "", objArr);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                // Double-checked locking: a thread that finds PARSER already set takes no lock,
                // and only the first thread to find it null builds one inside the lock.
                MessageParser<ProfileMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (ProfileMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessage.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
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
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    static {
        GeneratedMessage.registerDefaultInstance(ProfileMessage.class, DEFAULT_INSTANCE);
    }

    public static ProfileMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setName(ProfileMessage message, String value) {
        // null check on the new value
        value.getClass();
        message.bitField |= 2;
        message.name_ = value;
    }

    public static final class Builder extends GeneratedMessage.GeneratedMessageBuilderBase<ProfileMessage, Builder> implements MessageLite {
        /**
         * The argument is ignored, so both constructors start from the default instance.
         */
        public Builder(ProfileMessageDispatch profileMessageDispatch) {
            super(ProfileMessage.getDefaultInstance());
        }

        public Builder() {
            super(ProfileMessage.getDefaultInstance());
        }
    }

    public final boolean hasNumber() {
        return (this.bitField & 1) != 0;
    }

    public final int getNumber() {
        return this.number;
    }

    public final String getName() {
        return this.name_;
    }

    public final boolean hasFlagI() {
        return (this.bitField & 0x20) != 0;
    }

    public final ConfigMessage getDetail() {
        ConfigMessage configMessage = this.detail;
        // Never returns null: an unset detail yields ConfigMessage's default instance.
        return configMessage == null ? ConfigMessage.getDefaultInstance() : configMessage;
    }

    public final boolean getFlagG() {
        return this.flagG;
    }

    public final boolean getFlagH() {
        return this.flagH;
    }

    public final boolean getFlagI() {
        return this.flagI;
    }
}
