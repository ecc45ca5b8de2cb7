/*
 * Adapts a Kotlin no-argument function to a View click listener; each click calls it and ignores
 * the view and the result.
 */
package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickListenerAdapter implements View.OnClickListener {

    public final Function0<?> callback;

    @Override
    public final void onClick(View view) {
        callback.invoke();
    }

    public ClickListenerAdapter(Function0<?> callback) {
        this.callback = callback;
    }
}
