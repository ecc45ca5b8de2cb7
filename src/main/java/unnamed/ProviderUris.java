package unnamed;

import android.net.Uri;

/** The content URIs of the app's own provider (kt.data.KGContentProvider). */
public final class ProviderUris {
    public static final ProviderUris instance = new ProviderUris();

    public static final String AUTHORITY = "com.neobazar.webcomics.provider";
    /** The provider's base URI: an insert there keeps a page event, a delete there empties every table. */
    public static final Uri contentUri = Uri.parse("content://" + AUTHORITY);
    /** The sticker packs kept on the device, served to other apps by StickerContentProvider. */
    public static final Uri CONTENT_URI = Uri.parse("content://" + kt.sticker.StickerContentProvider.AUTHORITY + "/metadata");
    /** The episodes the device knows: downloaded ones, and the read dates to sync. */
    public static final Uri episodeUri = Uri.parse("content://" + AUTHORITY + "/episode");

    private ProviderUris() {
    }
}
