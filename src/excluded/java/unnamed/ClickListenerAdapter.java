package unnamed;

import android.view.View;

public final class ClickListenerAdapter implements View.OnClickListener {

    public final Action callback;

    @Override
    public final void onClick(View view) {
        callback.invoke();
    }

    public ClickListenerAdapter(Action callback) {
        this.callback = callback;
    }
}
