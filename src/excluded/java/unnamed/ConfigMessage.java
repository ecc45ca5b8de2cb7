/*
 * Message class built on GeneratedMessage, with four optional fields whose presence is tracked as
 * bits in bitField0_: app info 1, settings 2, enabled flag 4 and label 8. When the two
 * nested-message fields are unset, their getters fall back to the default instances of their
 * types. dynamicMethod answers the runtime's requests for a new instance, a builder, message info,
 * the default instance and one lazily created shared parser.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzbv$zzd;
import com.google.android.gms.internal.measurement.zzbv$zzf;

import java.util.Objects;

public final class ConfigMessage extends GeneratedMessage<ConfigMessage, ConfigMessage.ConfigMessageBuilder> implements MessageLite {
   private static volatile MessageParser<ConfigMessage> PARSER;
   private static final ConfigMessage DEFAULT_INSTANCE = new ConfigMessage();
   private int bitField0_;
   private zzbv$zzf appInfo_;
   private zzbv$zzd settings_;
   private boolean enabled_;
   private String label_ = "";

   static {
      GeneratedMessage.register(ConfigMessage.class, DEFAULT_INSTANCE);
   }

   public final boolean hasAppInfo() {
      return (this.bitField0_ & 1) != 0;
   }

   public final zzbv$zzf getAppInfo() {
      zzbv$zzf appInfo = this.appInfo_;
      // Never returns null; an unset field yields the type's default instance.
      return appInfo == null ? zzbv$zzf.B() : appInfo;
   }

   public final boolean hasSettings() {
      return (this.bitField0_ & 2) != 0;
   }

   public final zzbv$zzd getSettings() {
      zzbv$zzd settings = this.settings_;
      return settings == null ? zzbv$zzd.D() : settings;
   }

   public final boolean hasEnabledFlag() {
      return (this.bitField0_ & 4) != 0;
   }

   public final boolean isEnabled() {
      return this.enabled_;
   }

   public final boolean hasLabel() {
      return (this.bitField0_ & 8) != 0;
   }

   public final String getLabel() {
      return this.label_;
   }

   /**
    * Setting bit 8 makes hasLabel true; a null label throws at getClass before any state changes.
    */
   public static void setLabel(ConfigMessage message, String label) {
      Objects.requireNonNull(message);
      label.getClass();
      message.bitField0_ |= 8;
      message.label_ = label;
   }

   public static ConfigMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static ConfigMessage getEmptyInstance() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public final Object dynamicMethod(int method, Object arg0, Object arg1) {
      // The method code is looked up in a zero-based shared table, so codes start at 1.
      switch (ProfileMessageDispatch.SWITCH_MAP[method - 1]) {
      case 1:
         return new ConfigMessage();
      case 2:
         return new ConfigMessage.ConfigMessageBuilder(null);
      case 3: {
         Object[] fields = {"", "", "", "", ""};
         ConfigMessage defaultInstance = DEFAULT_INSTANCE;
         return new RawMessageInfo(defaultInstance, "", fields);
      }
      case 4:
         return DEFAULT_INSTANCE;
      case 5: {
         // Double-checked locking: the volatile PARSER is read again under the class lock, so only
         // one parser is created and published.
         MessageParser parser = PARSER;
         if (parser == null) {
            synchronized (ConfigMessage.class) {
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

   public static final class ConfigMessageBuilder extends GeneratedMessage.Builder<ConfigMessage, ConfigMessage.ConfigMessageBuilder> implements MessageLite {
      public ConfigMessageBuilder() {
         super(ConfigMessage.getEmptyInstance());
      }

      public ConfigMessageBuilder(ProfileMessageDispatch dispatch) {
         super(ConfigMessage.getEmptyInstance());
      }

   }

}
