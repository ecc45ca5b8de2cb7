/*
 * Protobuf-lite style message holding flags, several booleans, an optional header, a name and a
 * list of ConfigMessage items. Bit 2 of bitField0 records whether a name is present, and bits 8
 * and 64 back hasHeader and hasExtra. Static setters change a page in place. dispatchMethod
 * answers the generic requests for a new instance, a builder, schema info, the default instance
 * and a shared parser.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzbv$zzd;

import java.util.List;
import java.util.Objects;

public final class ProtoPage extends GeneratedMessage<ProtoPage, ProtoPage.ProtoPageBuilder> implements MessageLite {
	/**
	 * Created lazily in dispatchMethod; it is volatile so that the double-checked locking there
	 * publishes a fully built parser.
	 */
	private static volatile MessageParser<ProtoPage> PARSER;
	private static final ProtoPage DEFAULT_INSTANCE = new ProtoPage();
	private int bitField0;
	private int flags;
	private boolean verified;
	private zzbv$zzd header;
	private boolean active;
	private boolean visible;
	private boolean locked;
	private String name = "";
	/**
	 * Starts as the shared empty list; setItem swaps in a mutable copy before its first write.
	 */
	private ProtoList<ConfigMessage> items = (ProtoList<ConfigMessage>) (ProtoList) ProtoLists.EMPTY_LIST;

	static {
		GeneratedMessage.registerDefaultInstance(ProtoPage.class, DEFAULT_INSTANCE);
	}

	public static ProtoPageBuilder newBuilder() {
		return (ProtoPageBuilder) DEFAULT_INSTANCE.createBuilder();
	}

	public static ProtoPage getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * A null page or item throws NullPointerException before anything is changed.
	 */
	public static void setItem(ProtoPage page, int index, ConfigMessage item) {
		Objects.requireNonNull(page);
		item.getClass();
		ProtoList<ConfigMessage> items = page.items;
		if (!items.isMutable()) {
			page.items = GeneratedMessage.mutableCopy(items);
		}
		page.items.set(index, item);
	}

	/**
	 * Sets presence bit 2 together with the value, so hasName reports true afterwards.
	 */
	public static void setName(ProtoPage page, String name) {
		Objects.requireNonNull(page);
		name.getClass();
		page.bitField0 |= 2;
		page.name = name;
	}

	public final int getItemsCount() {
		return items.size();
	}

	public final boolean hasHeader() {
		return (bitField0 & 8) != 0;
	}

	/**
	 * Never returns null: with no stored header it falls back to zzbv$zzd.D().
	 */
	public final zzbv$zzd getHeader() {
		zzbv$zzd header = this.header;
		return header == null ? zzbv$zzd.D() : header;
	}

	public final boolean isActive() {
		return active;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final boolean hasExtra() {
		return (bitField0 & 64) != 0;
	}

	public final boolean isLocked() {
		return locked;
	}

	@Override
	public final Object dispatchMethod(int method, Object arg0, Object arg1) {
		// The method number is shifted to a zero-based index into
		// ProfileMessageDispatch.switchMap, and that entry picks the case; any other result throws
		// UnsupportedOperationException.
		switch (ProfileMessageDispatch.switchMap[method - 1]) {
			case 1:
				return new ProtoPage();
			case 2:
				return new ProtoPageBuilder((ProfileMessageDispatch) null);
			case 3: {
				Object[] objects = {"", "", "", "", ConfigMessage.class, "", "", "", "", ""};
				ProtoPage defaultInstance = DEFAULT_INSTANCE;
				return new RawMessageInfo(defaultInstance, "", objects);
			}
			case 4:
				return DEFAULT_INSTANCE;
			case 5: {
				MessageParser parser = PARSER;
				if (parser == null) {
					synchronized (ProtoPage.class) {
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

	public final ConfigMessage getItem(int index) {
		return items.get(index);
	}

	public final boolean hasName() {
		return (bitField0 & 2) != 0;
	}

	public final int getFlags() {
		return flags;
	}

	public final String getName() {
		return name;
	}

	public final List<ConfigMessage> getItemsList() {
		return items;
	}

	public static final class ProtoPageBuilder extends GeneratedMessage.GeneratedMessageBuilderBase<ProtoPage, ProtoPageBuilder> implements MessageLite {
		public ProtoPageBuilder() {
			super(ProtoPage.getDefaultInstance());
		}

		public ProtoPageBuilder(ProfileMessageDispatch dispatch) {
			super(ProtoPage.getDefaultInstance());
		}
	}
}
