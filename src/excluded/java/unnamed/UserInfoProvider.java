/*
 * Supplies a UserInfo: the constructor wraps a new UserInfoFactory in zzef and passes it to
 * Suppliers.memoize, and get returns that supplier's result cast to UserInfo.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzef;

public final class UserInfoProvider implements Provider {
  public static UserInfoProvider INSTANCE = new UserInfoProvider();
  public final Provider<UserInfo> supplier;

  public UserInfoProvider() {
    UserInfoFactory source = new UserInfoFactory();
    zzef delegate = new zzef<>(source);
    supplier = Suppliers.memoize(delegate);
  }

  @Override
  public final Object get() {
    return (UserInfo) supplier.get();
  }
}
