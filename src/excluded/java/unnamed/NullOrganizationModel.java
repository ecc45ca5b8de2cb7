/*
 * A crash report organization whose clsId is always null. Equality and hashing look only at clsId,
 * so this object equals any Organization that also has a null clsId.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public final class NullOrganizationModel extends CrashlyticsReport.Session.Application.Organization {
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof CrashlyticsReport.Session.Application.Organization) {
            return java.util.Objects.equals(getClsId(), ((CrashlyticsReport.Session.Application.Organization) o).getClsId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode(null) is 0, so this always yields 1000003 ^ 0 = 1000003.
        return 1000003 ^ java.util.Objects.hashCode(getClsId());
    }

    @Override
    @NonNull
    public String getClsId() {
        return null;
    }

    @Override
    public String toString() {
        return "Organization{clsId=" + getClsId() + "}";
    }
}
