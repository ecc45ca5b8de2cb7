/*
 * Holds a protobuf-lite style message with an int index, two optional sub-messages and an enabled
 * flag, and records in one bit mask which fields were set. Static setters write a field and set
 * its bit, has-methods test those bits, and sub-message getters return the shared default instance
 * when a field is unset. dispatch serves the generic message machinery with new instances, a
 * builder, schema info, the default instance and a lazily built parser.
 */
package unnamed;

public final class SectionOptions extends GeneratedMessage
        <SectionOptions, SectionOptions.Builder>
        implements MessageLite {
    /**
     * Bit 0x01 marks index as set; for example, after setIndex(o, 5), hasIndex() is true and
     * getIndex() returns 5.
     */
    public static void setIndex(SectionOptions options, int value) {
        options.bitField |= 0x01;
        options.index = value;
    }

    public static void setSectionInfo(SectionOptions options, OptionalMessage value) {
        options.sectionInfo = value;
        options.bitField |= 0x02;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * Bit 0x08 lets hasEnabled() tell an explicit false apart from an unset field, because both
     * read false from isEnabled().
     */
    public static void setEnabled(SectionOptions options, boolean value) {
        options.bitField |= 0x08;
        options.enabled = value;
    }

    public static void setFilterInfo(SectionOptions options, OptionalMessage value) {
        // getClass() throws NullPointerException on a null value before any field or bit is
        // changed.
        value.getClass();
        options.filterInfo = value;
        options.bitField |= 0x04;
    }
    public final boolean hasFilterInfo() {
        return ((bitField & 0x04) != 0);
    }

    /**
     * When the field is unset, this returns OptionalMessage's shared default instance, so callers
     * never receive null.
     */
    public final OptionalMessage getFilterInfo() {
        OptionalMessage optionalMessageResult;
        if (filterInfo == null) optionalMessageResult = OptionalMessage.getDefaultInstance();
        else optionalMessageResult = filterInfo;
        return optionalMessageResult;
    }
    public final boolean hasEnabled() {
        return (bitField & 0x08) != 0;
    }
    public final boolean isEnabled() {
        return enabled;
    }

    // Generated-code operations, selected by index
    @Override
    public final Object dispatch(int operation, Object arg1, Object arg2) {
        // The operation code is looked up in DynamicMethodKind.switchMap with a 1-based index; any
        // mapped value outside 1..7 ends in UnsupportedOperationException.
        switch (DynamicMethodKind.switchMap[operation - 1]) {
            case 1:
                return new SectionOptions();
            case 2:
                return new Builder(null);
            case 3:
            {
                Object[] objects = new Object[]{"", "", "", "", "",};
                SectionOptions instance = DEFAULT_INSTANCE;
                return new RawMessageInfo(instance, "", objects);
            }
            case 4:
                return DEFAULT_INSTANCE;
            case 5: {
                MessageParser parser;
                // This is double-checked locking. The volatile PARSER is read once without a lock,
                // and only when it is null is it checked again and built under the class lock, so
                // every thread sees a single parser instance.
                if ((parser = PARSER) == null) {
                    synchronized (SectionOptions.class) {
                        if ((parser = PARSER) == null) {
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
        }
        throw new UnsupportedOperationException();
    }

    private int bitField;
    private int index;

    private OptionalMessage sectionInfo;

    private OptionalMessage filterInfo;

    private boolean enabled;

    public static SectionOptions.Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    private static volatile MessageParser<SectionOptions> PARSER;

    public static SectionOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final SectionOptions DEFAULT_INSTANCE;

    static {
        // The default instance is created and registered with GeneratedMessage when the class
        // loads, before newBuilder, getDefaultInstance or the parser can use it.
        DEFAULT_INSTANCE = new SectionOptions();
        GeneratedMessage.registerDefaultInstance(SectionOptions.class, DEFAULT_INSTANCE);
    }


    public final boolean hasIndex() {
        return ((bitField & 0x01) != 0);
    }

    /**
     * This uses the same fallback as getFilterInfo: an unset sectionInfo yields OptionalMessage's
     * default instance.
     */
    public final OptionalMessage getSectionInfo() {
        OptionalMessage optionalMessageResult;
        if (sectionInfo == null) optionalMessageResult = OptionalMessage.getDefaultInstance();
        else optionalMessageResult = sectionInfo;
        return optionalMessageResult;
    }

    public static final class Builder extends GeneratedMessage.GeneratedMessageBuilderBase
            <SectionOptions, Builder>
            implements MessageLite {
        public Builder() {
            super(SectionOptions.getDefaultInstance());
        }

        /**
         * The DynamicMethodKind argument is ignored, and dispatch case 2 passes null here; both
         * constructors start from the default instance.
         */
        public Builder(DynamicMethodKind kind) {
            super(SectionOptions.getDefaultInstance());
        }
    }

}
