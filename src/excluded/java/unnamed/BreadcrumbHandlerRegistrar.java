/*
 * Breadcrumb registrar that never keeps a handler: every call, null included, only writes a debug
 * log line.
 */
package unnamed;

import androidx.annotation.Nullable;

public class BreadcrumbHandlerRegistrar
implements BreadcrumbRegistrar {
    @Override
    public void registerHandler(@Nullable BreadcrumbHandler breadcrumbHandler) {
        CrashlyticsLogger.DEFAULT.debug("Could not register handler for breadcrumbs events.");
    }
}
