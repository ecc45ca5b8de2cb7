/*
 * A single shared supplier that returns the ConfigFlags value from a delegate built by
 * SupplierUtil.wrap around a zzef holding a new ConfigFlagsImpl.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzef;

public final class ConfigSupplier implements ValueSupplier {
  public static ConfigSupplier INSTANCE = new ConfigSupplier();
  public final ValueSupplier<ConfigFlags> delegate = SupplierUtil.wrap(new zzef(new ConfigFlagsImpl()));

  @Override
  public final Object get() {
    return (ConfigFlags) delegate.get();
  }
}
