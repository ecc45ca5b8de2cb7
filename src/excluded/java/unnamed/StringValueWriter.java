/*
 * Writes a String value through a StreamWriter target, using one shared INSTANCE.
 */
package unnamed;

import java.io.IOException;

public final class StringValueWriter implements ValueWriter {
   public static final StringValueWriter INSTANCE = new StringValueWriter();

   @Override
   public void write(Object value, Object target) throws IOException {
      // Either cast throws ClassCastException for other types before anything is written.
      String text = (String)value;
      StreamWriter writer = (StreamWriter)target;
      writer.writeString(text);
   }
}
