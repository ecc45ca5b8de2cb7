/*
 * Message holding a repeated list of ListItem values, with a builder that appends items. The
 * static and builder addItems share one copy-on-write path: the shared empty list is replaced by a
 * mutable copy before the first add. dynamicMethod answers the base class's 1-based method
 * requests with a new instance, a builder, schema info, the default instance or a lazily built
 * parser.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class ItemListMessage extends
    GeneratedMessage<ItemListMessage, ItemListMessage.ItemListBuilder> implements
    ProtoMessageOrBuilder {
  private static volatile MessageParser<ItemListMessage> PARSER;
  private static final ItemListMessage DEFAULT_INSTANCE = new ItemListMessage();
  @SuppressWarnings("unchecked")
  private ProtobufList<ListItem> items_ = (ProtobufList<ListItem>) (ProtobufList) ProtoArrayList.EMPTY_LIST;

  static {
    GeneratedMessage.registerDefaultInstance(ItemListMessage.class, DEFAULT_INSTANCE);
  }

  public static void addItems(ItemListMessage message, ListItem value) {
    Objects.requireNonNull(message);
    ProtobufList<ListItem> tmp = message.items_;
    // The copy is made only while the list is unmodifiable, so later adds go to the same list
    // without copying again.
    if (!tmp.isModifiable()) {
      message.items_ =
          GeneratedMessage.mutableCopy(tmp);
    }
    message.items_.add(value);
  }

  public static ItemListBuilder newBuilder() {
    return (ItemListBuilder) DEFAULT_INSTANCE.createBuilder();
  }

  public static ItemListMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object dynamicMethod(
      int method,
      Object arg0, Object arg1) {
    // method is 1-based and is remapped through methodIndex before a case is chosen; unmatched
    // results throw.
    switch (ItemListMessageSwitchMap.methodIndex[method - 1]) {
      case 1: {
        return new ItemListMessage();
      }
      case 2: {
        return new ItemListBuilder(null);
      }
      case 3: {
          Object[] objects = new Object[] {
            "",
            ListItem.class,
          };
          ItemListMessage defaultInstance = DEFAULT_INSTANCE;
          return new MessageSchemaInfo(defaultInstance, "", objects);
      }
      case 4: {
        return DEFAULT_INSTANCE;
      }
      case 5: {
        // Double-checked locking on the volatile PARSER creates the parser at most once, even
        // under concurrent calls.
        MessageParser parser = PARSER;
        if (parser == null) {
          synchronized (ItemListMessage.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new GeneratedMessage.DefaultInstanceParser<>(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      case 6: {
        return (byte) 1;
      }
      case 7: {
        return null;
      }
      default:
        throw new UnsupportedOperationException();
    }
  }

  public final ListItem getFirstItem() {
    // Fails on an empty list, so callers must know that at least one item exists.
    return items_.get(0);
  }

  public final List<ListItem> getItemsList() {
    return items_;
  }

  public static final class ItemListBuilder extends
      GeneratedMessage.GeneratedMessageBuilderBase<ItemListMessage, ItemListBuilder> implements
      ProtoMessageOrBuilder {
    public ItemListBuilder() {
      super(ItemListMessage.getDefaultInstance());
    }

    public final ItemListBuilder addItems(
        ListItem.Builder builderForValue) {
      // Once build has set isBuilt, copyOnWrite runs before the change and the flag is cleared, so
      // later adds skip the copy.
      if (isBuilt) {
        copyOnWrite();
        isBuilt = false;
      }
      ItemListMessage.addItems(message,
          (ListItem) (GeneratedMessage) builderForValue.build());
      return this;
    }

    /**
     * The marker argument is ignored; dynamicMethod uses this constructor and passes null.
     */
    public ItemListBuilder(ItemListMessageSwitchMap marker) {
      super(ItemListMessage.getDefaultInstance());
    }
  }
}
