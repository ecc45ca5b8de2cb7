package unnamed;

import com.google.android.gms.internal.measurement.zzef;

public final class MemoizedProvider2 implements Provider {
  /**
   * INSTANCE is not final, so it can be reassigned.
   */
  public static MemoizedProvider2 INSTANCE = new MemoizedProvider2();
  public final Provider<UserInfo> supplier;

  public MemoizedProvider2() {
    UserInfoFactory source = new UserInfoFactory();
    zzef delegate = new zzef<>(source);
    supplier = Suppliers.memoize(delegate);
  }

  @Override
  public final Object get() {
    // The cast throws ClassCastException if the supplier yields something other than a UserInfo.
    return (UserInfo) supplier.get();
  }
}
