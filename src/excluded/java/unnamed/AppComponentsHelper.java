/*
 * Collects the content providers, broadcast receivers and services declared by the running app's
 * own package, and sets their enabled state through the PackageManager. getOwnComponents builds
 * the list, and setComponentsEnabled then walks it one component name at a time.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AppComponentsHelper {
    public static final PlayLogger logger = new PlayLogger("MissingSplitsAppComponentsHelper");
    public final Context context;
    public final PackageManager packageManager;

    public AppComponentsHelper(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    public final List<ComponentInfo> getOwnComponents() {
        try {
            ArrayList arrayList = new ArrayList();
            // Looks up the app's own package with the flag value 526. Any of the three component
            // arrays may come back null, and a null array is skipped.
            PackageInfo packageInfo = this.packageManager.getPackageInfo(this.context.getPackageName(), 526);
            ProviderInfo[] providerInfoArr = packageInfo.providers;
            if (providerInfoArr != null) {
                Collections.addAll(arrayList, providerInfoArr);
            }
            ActivityInfo[] activityInfoArr = packageInfo.receivers;
            if (activityInfoArr != null) {
                Collections.addAll(arrayList, activityInfoArr);
            }
            ServiceInfo[] serviceInfoArr = packageInfo.services;
            if (serviceInfoArr != null) {
                Collections.addAll(arrayList, serviceInfoArr);
            }
            return arrayList;
        } catch (PackageManager.NameNotFoundException e) {
            logger.log(5, "Failed to resolve own package : %s", new Object[]{e});
            return Collections.emptyList();
        }
    }

    public final void setComponentsEnabled(List<ComponentInfo> list, int i) {
        for (ComponentInfo componentInfo : list) {
            // Each entry is addressed by its package name and class name, and every entry receives
            // the same state i.
            this.packageManager.setComponentEnabledSetting(new ComponentName(componentInfo.packageName, componentInfo.name), i, 1);
        }
    }
}
