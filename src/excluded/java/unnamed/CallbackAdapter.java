/*
 * Bridges TaskCallback to ActionCallback: onResult ignores the finished SettingsTask and just
 * invokes the wrapped callback.
 */
package unnamed;

public final class CallbackAdapter implements TaskCallback {

    public final CallbackOwner.ActionCallback callback;

    public CallbackAdapter(CallbackOwner.ActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onResult(SettingsTask task) {
        this.callback.invoke();
    }


}
