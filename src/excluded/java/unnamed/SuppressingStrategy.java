/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed directly.
 */
package unnamed;

public final class SuppressingStrategy extends SuppressionHelper {
    @Override
    public final void addSuppressed(Throwable throwable, Throwable suppressed) {
        throwable.addSuppressed(suppressed);
    }
}
