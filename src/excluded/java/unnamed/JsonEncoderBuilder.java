/*
 * Builder for a JSON encoder configuration: two maps from class to encoder, a fallback for
 * unregistered types and a null-skipping flag. The constructor preregisters value encoders for
 * String, Boolean and Date, and Date is written as a UTC ISO-8601 string.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@SuppressWarnings("WeakerAccess")
public final class JsonEncoderBuilder implements EncoderConfig<JsonEncoderBuilder> {

  public static final DateEncoder DATE_ENCODER = new DateEncoder();
  public final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
  public final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
  public ObjectEncoder<Object> fallbackEncoder = UnknownTypeEncoder.INSTANCE;
  public boolean ignoreNullValues = false;

  public JsonEncoderBuilder() {
    valueEncoders.put(String.class, StringValueWriter.INSTANCE);
    // Removing from objectEncoders keeps each class in at most one of the two maps; at this point
    // that map is still empty, so the removals have no effect.
    objectEncoders.remove(String.class);
    valueEncoders.put(Boolean.class, BooleanValueWriter.INSTANCE);
    objectEncoders.remove(Boolean.class);
    valueEncoders.put(Date.class, DATE_ENCODER);
    objectEncoders.remove(Date.class);
  }

  public static final class DateEncoder implements ValueEncoder {

    public static final DateFormat DATE_FORMAT;

    static {
      // A literal 'Z' plus the UTC zone, so new Date(0) formats as 1970-01-01T00:00:00.000Z.
      DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
      DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void encode(@NonNull Object obj, @NonNull Object ctx) throws IOException {
      Date date = (Date) obj;
      StreamWriter jsonWriter = (StreamWriter) ctx;
      jsonWriter.write(DATE_FORMAT.format(date));
    }
  }

}
