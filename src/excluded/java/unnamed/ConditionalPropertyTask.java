package unnamed;

/**
 * Requests the conditional user properties for the given name and origin;
 * on failure the callback receives null.
 */
public final class ConditionalPropertyTask extends ActivityHolder.ActivityHolderBase {
  public final ActivityHolder owner;
  public final String name;
  public final String origin;
  public final UserPropertiesCallback callback;

  public ConditionalPropertyTask(ActivityHolder proxy, String name, String origin, UserPropertiesCallback callback) {
    proxy.super(true);
    this.owner = proxy;
    this.name = name;
    this.origin = origin;
    this.callback = callback;
  }

  @Override
  public final void loadProperties() {
    owner.service.getConditionalUserProperties(name, origin, callback);
  }

  @Override
  public final void notifyFailure() {
    callback.onResult(null);
  }
}
