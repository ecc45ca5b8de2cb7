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
            ((CrashlyticsReport.Session.Application.Organization) o).getClsId();
            throw null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        getClsId();
        throw null;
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
