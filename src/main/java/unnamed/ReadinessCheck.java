/*
 * Reports whether something is ready and whether readiness checking is enabled.
 */
package unnamed;

public interface ReadinessCheck {

    boolean isReady();

    boolean getReadinessEnabled();

}
