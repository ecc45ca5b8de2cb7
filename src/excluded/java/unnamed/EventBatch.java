/*
 * A message type holding an id with a presence bit, two flags, and two repeated lists of
 * ProfileMessage and ProtoPage entries, built on the GeneratedMessage base. Getters read the
 * backing lists directly. The static setters first swap a list that cannot be changed for a
 * mutable copy, then replace one element. dynamicMethod is the single switch that answers requests
 * for a new instance, a builder, schema info, the default instance and a shared parser, choosing
 * its branch through ProfileMessageDispatch.ordinalMap.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class EventBatch extends GeneratedMessage<EventBatch, EventBatch.Builder> implements MessageLite {
    /**
     * Shared empty instance: registered in the static block, returned for default-instance
     * requests and used as the parser's template.
     */
    private static final EventBatch DEFAULT_INSTANCE = new EventBatch();
    /**
     * Created on first request by dynamicMethod with double-checked locking; volatile, so a thread
     * that reads it as non-null also sees a fully built parser.
     */
    private static volatile MessageParser<EventBatch> PARSER;
    private int bitField;
    private boolean primaryFlag;
    private boolean secondaryFlag;
    private int id;
    /**
     * Both lists start as the shared empty list, so the setters must copy a list before writing to
     * it.
     */
    private ProtoList<ProfileMessage> events = (ProtoList<ProfileMessage>) (ProtoList) ProtoArrayList.EMPTY;
    private ProtoList<ProtoPage> details = (ProtoList<ProtoPage>) (ProtoList) ProtoArrayList.EMPTY;

    public static final class Builder extends GeneratedMessage.GeneratedMessageBuilderBase<EventBatch, Builder> implements MessageLite {
        public Builder() {
            super(EventBatch.getDefaultInstance());
        }

        /**
         * The dispatch argument is ignored; dynamicMethod calls this constructor with null.
         */
        public Builder(ProfileMessageDispatch dispatch) {
            super(EventBatch.getDefaultInstance());
        }
    }

    static {
        registerDefaultInstance(EventBatch.class, DEFAULT_INSTANCE);
    }

    public static EventBatch getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final ProtoPage getDetails(int i) {
        return (ProtoPage) this.details.get(i);
    }

    public final List<ProtoPage> getDetailsList() {
        return this.details;
    }

    public final int getDetailsCount() {
        return this.details.size();
    }

    /**
     * Copy-on-write: a list that cannot be changed, such as the initial shared empty one, is
     * replaced by a mutable copy first. set then replaces an existing element, so i must index an
     * entry that is already present.
     */
    public static void setDetailsAt(EventBatch eventBatch, int i, ProtoPage protoPage) {
        Objects.requireNonNull(eventBatch);
        if (!eventBatch.details.isModifiable()) {
            eventBatch.details = GeneratedMessage.mutableCopy(eventBatch.details);
        }
        eventBatch.details.set(i, protoPage);
    }

    public final ProfileMessage getEvents(int i) {
        return (ProfileMessage) this.events.get(i);
    }

    public final List<ProfileMessage> getEventsList() {
        return this.events;
    }

    public final int getEventsCount() {
        return this.events.size();
    }

    public static void setEventsAt(EventBatch eventBatch, int i, ProfileMessage profileMessage) {
        Objects.requireNonNull(eventBatch);
        if (!eventBatch.events.isModifiable()) {
            eventBatch.events = GeneratedMessage.mutableCopy(eventBatch.events);
        }
        eventBatch.events.set(i, profileMessage);
    }

    public final boolean hasId() {
        // Bit 0 of bitField records whether id was set, because getId returning 0 cannot by itself
        // tell an unset id from a zero one.
        return (this.bitField & 1) != 0;
    }

    public final int getId() {
        return this.id;
    }

    @Override
    public final Object dynamicMethod(int methodId, Object argument, Object extra) {
        MessageParser<EventBatch> messageParser;
        // methodId is 1-based, so it is shifted by one to index the dispatch table, and the stored
        // value picks the case; for example, a stored 5 selects the parser branch.
        switch (ProfileMessageDispatch.ordinalMap[methodId - 1]) {
            case 1:
                return new EventBatch();
            case 2:
                return new Builder(null);
            case 3:
                return new RawMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ProfileMessage.class, "", ProtoPage.class, "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Fast path without locking; the synchronized block checks again, so only one
                // parser is ever created and published.
                MessageParser<EventBatch> parser = PARSER;
                if (parser != null) {
                    return parser;
                }
                synchronized (EventBatch.class) {
                    messageParser = PARSER;
                    if (messageParser == null) {
                        messageParser = new GeneratedMessage.DefaultInstanceParser<>(DEFAULT_INSTANCE);
                        PARSER = messageParser;
                    }
                }
                return messageParser;
            case 6:
                return (byte) 1;
            case 7:
                return null;
            default:
                // Any table value outside 1 to 7, including a slot left at 0, ends here.
                throw new UnsupportedOperationException();
        }
    }
}
