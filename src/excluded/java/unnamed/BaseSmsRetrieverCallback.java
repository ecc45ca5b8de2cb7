/*
 * Abstract binder stub registered under the SMS retriever result callback interface descriptor.
 */
package unnamed;

public abstract class BaseSmsRetrieverCallback extends BinderStub implements ResultCallback3 {
    public BaseSmsRetrieverCallback() {
        super("com.google.android.gms.auth.api.phone.internal.ISmsRetrieverResultCallback");
    }
}
