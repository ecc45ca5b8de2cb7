/*
 * Reads an installed package's signing certificates through the application-wide package manager;
 * an unknown package name throws NameNotFoundException to the caller.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

import kt.base.BaseApplication;

/** The signing certificates of an installed package. */
public final class PackageSignatures {
    private PackageSignatures() {
    }

    public static Signature[] getSignatures(String packageName) throws PackageManager.NameNotFoundException {
        Signature[] signatures = BaseApplication.getInstance().getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        // A null signatures field becomes an empty array, so callers never see null.
        return signatures != null ? signatures : new Signature[0];
    }
}
