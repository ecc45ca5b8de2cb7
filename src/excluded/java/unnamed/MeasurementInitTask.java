/*
 * Loads the measurement module through DynamiteModule when executed, stores the resulting service
 * on the shared holder, and initializes that service with version details, the checked identifiers
 * and the bundle. It first resets the holder's listener list, and keeps origin, appId and tag only
 * when areArgumentsValid accepts origin and appId. Any exception goes to holder.handleException
 * instead of propagating. If the module cannot be loaded, the service stays null, and the task
 * logs a warning and stops.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;
import com.google.android.gms.internal.measurement.zzae;

import java.util.ArrayList;
import java.util.Objects;

public final class MeasurementInitTask extends ActivityHolder.ActivityHolderBase {
    public final String origin;
    public final String appId;
    public final Context context;
    public final Bundle bundle;
    public final ActivityHolder holder;

    public MeasurementInitTask(ActivityHolder holder, String origin, String appId, Context context, Bundle bundle) {
        holder.super(true);
        this.holder = holder;
        this.origin = origin;
        this.appId = appId;
        this.context = context;
        this.bundle = bundle;
    }

    @Override
    public final void execute() {
        String appIdValue;
        String originValue;
        String tagValue;
        try {
            this.holder.listeners = new ArrayList();
            // When the pair is rejected, all three values, including the holder's tag, are passed
            // on as null.
            if (!ActivityHolder.areArgumentsValid(this.origin, this.appId)) {
                appIdValue = null;
                originValue = null;
                tagValue = null;
            } else {
                appIdValue = this.appId;
                originValue = this.origin;
                tagValue = this.holder.tag;
            }
            Context context = this.context;
            ActivityHolder.initFlags(context);
            ActivityLifecycleListener listener = null;
            boolean z = true;
            // z chooses the module loading policy: it stays true when forceRemote is set or when
            // an origin survived the check above.
            if (!ActivityHolder.forceRemote && originValue == null) {
                z = false;
            }
            ActivityHolder owner = this.holder;
            Context moduleContext = this.context;
            Objects.requireNonNull(owner);
            try {
                listener = ActivityLifecycleListenerStub.asInterface(DynamiteModule.load(moduleContext, z ? DynamiteModule.k : DynamiteModule.i, "com.google.android.gms.measurement.dynamite").instantiate("com.google.android.gms.measurement.internal.AppMeasurementDynamiteService"));
            } catch (DynamiteModule.LoadingException e) {
                // A loading failure is reported here and listener stays null, which the check
                // below turns into the warning path.
                owner.handleException(e, true, false);
            }
            owner.service = listener;
            ActivityHolder client = this.holder;
            if (client.service == null) {
                Log.w(client.tag, "Failed to connect to measurement client.");
                return;
            }
            int localVersion = DynamiteModule.a(this.context, "com.google.android.gms.measurement.dynamite");
            int remoteVersion = DynamiteModule.d(this.context, "com.google.android.gms.measurement.dynamite", false);
            // z is reused as a flag alongside the version to report. With z set, the flag becomes
            // local newer than remote and the larger version is kept (local 5, remote 3 gives true
            // and 5). Without z, a positive local version sets the flag and is kept. Otherwise the
            // remote version is used and the flag stays false.
            if (z) {
                z = remoteVersion < localVersion;
                localVersion = Math.max(localVersion, remoteVersion);
            } else if (localVersion > 0) {
                z = true;
            } else {
                localVersion = remoteVersion;
            }
            zzae zzaeVar = new zzae(31049L, localVersion, z, tagValue, originValue, appIdValue, this.bundle);
            ActivityLifecycleListener service = this.holder.service;
            Context wrapperContext = this.context;
            // The timestamp passed here is the one inherited from ActivityHolderBase.
            service.initialize(new ActivityRef<>(wrapperContext), zzaeVar, this.timestamp);
        } catch (Exception e2) {
            this.holder.handleException(e2, true, false);
        }
    }
}
