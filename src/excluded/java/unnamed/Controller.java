/*
 * Interface that exposes a version number and a reset operation.
 */
package unnamed;

public interface Controller {

	int getVersion();

	void reset();

}
