package unnamed;

import android.net.Uri;

/** The content URIs of the app's own provider. */
public final class StickerRepository {
    public static final String AUTHORITY = "com.neobazar.webcomics.provider";
    public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/page_event");

    private StickerRepository() {
    }
}
