/*
 * Immutable user-identifier value for a crash report. equals accepts any CrashlyticsReport.d.f,
 * not just this class, and compares only the identifier string returned by a().
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public final class UserIdentifier extends CrashlyticsReport.d.f {
    public final String identifier;
    public UserIdentifier(String str, UserIdentifierBuilder builder) {
        this.identifier = str;
    }

    @NonNull
    @Override
    public String a() {
        return this.identifier;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof CrashlyticsReport.d.f) {
            return this.identifier.equals(((CrashlyticsReport.d.f) obj).a());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash depends only on identifier, just as equals does.
        return this.identifier.hashCode() ^ 1000003;
    }

    @Override
    public String toString() {
        // For an identifier of abc this gives User{identifier=abc}.
        return StringUtils.appendAndBuild(StringUtils.newBuilder("User{identifier="), this.identifier, "}");
    }
}
