package unnamed;

import com.google.firebase.FirebaseApp;

import java.util.List;

import kt.base.BaseApplication;

/** The app's Firebase components. */
public final class AppComponent {
    private AppComponent() {
    }

    public static List<FirebaseApp> getApps() {
        return FirebaseApp.getApps(BaseApplication.getContext());
    }

    public static FirebaseApp initialize(android.content.Context context) {
        return FirebaseApp.initializeApp(context);
    }
}
