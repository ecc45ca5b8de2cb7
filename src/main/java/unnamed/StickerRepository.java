package unnamed;

import android.net.Uri;

/** The content URIs of the app's own provider. */
public final class StickerRepository {
    public static final String AUTHORITY = "com.neobazar.webcomics.provider";
    public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/page_event");
    /** The sticker packs kept on the device, served to other apps by StickerContentProvider. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + kt.sticker.StickerContentProvider.AUTHORITY + "/metadata");

    private StickerRepository() {
    }
}
