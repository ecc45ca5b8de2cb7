/*
 * Deferred user-properties request run as an ActivityHolder base task. execute passes the stored
 * origin, property name and internal flag to the owner's analytics with the callback, while finish
 * reports a null result to that same callback.
 */
package unnamed;

public final class UserPropertiesTask extends ActivityHolder.ActivityHolderBase {
    public final boolean includeInternal;
    public final UserPropertiesCallback callback;
    public final String origin;
    public final String propertyName;
    public final ActivityHolder owner;

    public UserPropertiesTask(ActivityHolder owner, String origin, String propertyName, boolean includeInternal, UserPropertiesCallback userPropertiesCallback) {
        // The base class is inner to ActivityHolder, so it needs the owner as its enclosing
        // instance.
        owner.super(true);
        this.owner = owner;
        this.origin = origin;
        this.propertyName = propertyName;
        this.includeInternal = includeInternal;
        this.callback = userPropertiesCallback;
    }

    @Override
    public final void execute() {
        this.owner.analytics.getUserProperties(this.origin, this.propertyName, this.includeInternal, this.callback);
    }

    @Override
    public final void finish() {
        this.callback.onResult(null);
    }
}
