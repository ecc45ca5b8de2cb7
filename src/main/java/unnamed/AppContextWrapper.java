/*
 * A plain ContextWrapper over the given base context, which must not be null.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public final class AppContextWrapper extends ContextWrapper {
	public AppContextWrapper(Context base) {
		super(base);
		NullChecks.checkNotNullParameter(base, "base");
	}
}
