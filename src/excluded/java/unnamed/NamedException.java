package unnamed;

public class NamedException extends ErrorBase {
   public NamedException(String message) {
   }
}
