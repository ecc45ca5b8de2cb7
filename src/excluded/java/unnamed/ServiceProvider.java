/*
 * Factory that builds a new ServiceImpl on each get call. It uses the stored context, the
 * component's key and the component's ServiceInterface entry.
 */
package unnamed;

import android.content.Context;

public final class ServiceProvider
implements Factory {
    public final AppComponent component;
    public final Context context;

    public ServiceProvider(AppComponent appComponent, Context context) {
        this.component = appComponent;
        this.context = context;
    }

    @Override
    public Object get() {
        return new ServiceImpl(this.context, this.component.getKey(), this.component.components.get(ServiceInterface.class));
    }
}
