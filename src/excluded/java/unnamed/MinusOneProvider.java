/*
 * Shared listener whose apply ignores its task and always returns -1, autoboxed to Integer.
 */
package unnamed;

public final class MinusOneProvider implements SettingsTaskListener {

  public static final SettingsTaskListener INSTANCE = new MinusOneProvider();

  @Override
  public final Object apply(SettingsTask paramObject) {
    return -1;
  }
}
