/*
 * Three yes-or-no state checks: available, ready and closed.
 */
package unnamed;

public interface Availability {
  boolean isAvailable();
  boolean isReady();
  boolean isClosed();
}
