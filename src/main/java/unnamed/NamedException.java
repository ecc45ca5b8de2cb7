package unnamed;

/**
 * Checked exception that carries only a message, passed unchanged to Exception.
 */
public class NamedException extends Exception {
   public NamedException(String message) {
      super(message);
   }
}
