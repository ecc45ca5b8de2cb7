/*
 * Supplies MeasurementValues through a provider that the constructor builds once with
 * Providers.memoize over a MeasurementValuesFactory; the static instance is the shared copy.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzef;

public final class MemoizedProvider implements Provider {

  public final Provider<MeasurementValues> provider;

  public static MemoizedProvider instance = new MemoizedProvider();

  public MemoizedProvider() {
    provider = Providers.memoize(new zzef<>(new MeasurementValuesFactory()));
  }

  @Override
  public final MeasurementValues get() {
    return provider.get();
  }
}
