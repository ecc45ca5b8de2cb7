/*
 * An AbstractTask whose superclass constructor receives null.
 */
package unnamed;

public final class DefaultTask extends AbstractTask {
    public DefaultTask() {
        super(null);
    }
}
