/*
 * Stores sticker packs as files/stickers/<packId>/pack.json and serves them, with their sticker
 * images, through content URIs. insert writes the JSON it is given. query, getType and
 * openAssetFile read it back only through readPack, so each path finds only numeric pack ids that
 * have a stored pack.json. Sticker images are cached in the pack's own directory: the first
 * openAssetFile for a name downloads it from the sticker's url, and later reads open the cached
 * file. Pack files and images are both written to a ".tmp" file first and then renamed into place.
 */
package kt.sticker

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import kt.sticker.model.Sticker
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.Logger
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

/**
 * The sticker packs kept on the device, for this app and for the messaging app that takes them:
 * "metadata" lists the packs (a pack is stored by inserting its JSON under "data"),
 * "metadata/<id>" one pack, "stickers/<id>" its stickers, and "stickers_asset/<id>/<name>" the
 * file of one sticker. A sticker file is fetched from the server the first time it is read and
 * kept in the app's files.
 */
class StickerContentProvider : ContentProvider() {

    /**
     * "#" matches only a numeric segment and "*" matches any one segment, so a URI such as
     * "metadata/abc" matches nothing. query then returns null for it, and openAssetFile throws.
     */
    private val matcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, METADATA, MATCH_PACKS)
        addURI(AUTHORITY, "$METADATA/#", MATCH_PACK)
        addURI(AUTHORITY, "$STICKERS/#", MATCH_STICKERS)
        addURI(AUTHORITY, "$STICKERS_ASSET/#/*", MATCH_STICKER_FILE)
    }

    /**
     * There is nothing to set up here; every call reads the files again.
     */
    override fun onCreate(): Boolean = true

    /**
     * A pack list or a sticker list is a dir type and one pack is an item type; a sticker file is
     * reported as PNG whatever its bytes are.
     */
    override fun getType(uri: Uri): String? = when (matcher.match(uri)) {
        MATCH_PACKS -> "vnd.android.cursor.dir/vnd.$AUTHORITY.$METADATA"
        MATCH_PACK -> "vnd.android.cursor.item/vnd.$AUTHORITY.$METADATA"
        MATCH_STICKERS -> "vnd.android.cursor.dir/vnd.$AUTHORITY.$STICKERS"
        MATCH_STICKER_FILE -> "image/png"
        else -> null
    }

    /**
     * Only the pack list URI takes inserts. A missing "data" value or JSON that Gson cannot read
     * also gives null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (matcher.match(uri) != MATCH_PACKS) {
            return null
        }
        val json = values?.getAsString("data") ?: return null
        val sticker = Sticker.fromJson(json) ?: return null
        // The directory is named by stickerId, so inserting the same pack again replaces its
        // pack.json while the sticker images already cached there stay.
        val dir = packDir(requireContext(), sticker.stickerId.toString())
        dir.mkdirs()
        // Writing to a temporary file and then renaming it keeps readers from seeing a
        // half-written pack.json; if the rename fails, the temporary file is removed and null is
        // returned.
        val tmp = File(dir, "$PACK_FILE.tmp")
        tmp.writeText(json)
        if (!tmp.renameTo(File(dir, PACK_FILE))) {
            tmp.delete()
            return null
        }
        Logger.d(TAG, "insert pack ${sticker.stickerId}")
        return Uri.withAppendedPath(uri, sticker.stickerId.toString())
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val context = requireContext()
        return when (matcher.match(uri)) {
            // When the root directory does not exist, listFiles gives null and the cursor is
            // empty. Names sort as text, so "10" comes before "9", and any directory without a
            // readable pack is dropped by readPack.
            MATCH_PACKS -> packCursor(root(context).listFiles().orEmpty().sortedBy { it.name }.mapNotNull { readPack(context, it.name) })
            MATCH_PACK -> packCursor(listOfNotNull(readPack(context, uri.lastPathSegment)))
            // One row per sticker, with its emojis joined by commas; an unknown pack gives an
            // empty cursor, not null.
            MATCH_STICKERS -> MatrixCursor(arrayOf(STICKER_FILE_NAME, STICKER_EMOJI)).apply {
                readPack(context, uri.lastPathSegment)?.stickerFiles.orEmpty().forEach {
                    addRow(arrayOf(it.name, it.emojis.orEmpty().joinToString(",")))
                }
            }
            else -> null
        }
    }

    /**
     * The columns come in this order: id as text, name, publisher.
     */
    private fun packCursor(packs: List<Sticker>): Cursor =
        MatrixCursor(arrayOf(STICKER_PACK_IDENTIFIER, STICKER_PACK_NAME, STICKER_PACK_PUBLISHER)).apply {
            packs.forEach { addRow(arrayOf(it.stickerId.toString(), it.stickerName, it.publisher)) }
        }

    /**
     * FileNotFoundException is how a provider reports a missing file to ContentResolver callers.
     * mode is not read, and the file is always opened read-only.
     */
    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        if (matcher.match(uri) != MATCH_STICKER_FILE) {
            throw FileNotFoundException(uri.toString())
        }
        // The segments are [stickers_asset, packId, name], as buildStickerUri builds them.
        val segments = uri.pathSegments
        val packId = segments[1]
        val name = segments[2]
        val context = requireContext()
        // A name that is not listed in the stored pack is refused, even if a file by that name
        // exists.
        val stickerFile = readPack(context, packId)?.stickerFiles?.firstOrNull { it.name == name }
            ?: throw FileNotFoundException(uri.toString())
        val file = File(packDir(context, packId), name)
        if (!file.exists()) {
            download(stickerFile.url, file)
        }
        // The descriptor starts at offset 0 with an unknown length, so it covers the whole file.
        return AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH)
    }

    /**
     * Runs on the calling thread and blocks until the body is written. An empty or null url fails
     * at once.
     */
    private fun download(url: String?, file: File) {
        if (url.isNullOrEmpty()) {
            throw FileNotFoundException(file.name)
        }
        // Streaming into "<name>.tmp" means the exists() check in openAssetFile only ever finds a
        // complete file.
        val tmp = File(file.parentFile, file.name + ".tmp")
        try {
            httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body()
                // A non-2xx response or a missing body is a failure; it is caught below like any
                // other IOException.
                if (!response.isSuccessful || body == null) {
                    throw FileNotFoundException("${response.code()} $url")
                }
                tmp.outputStream().use { out -> body.byteStream().copyTo(out) }
            }
            if (!tmp.renameTo(file)) {
                throw FileNotFoundException(file.name)
            }
        } catch (e: IOException) {
            // Every IOException, including the ones thrown above, removes the partial file and
            // reaches the caller as a FileNotFoundException, the type openAssetFile declares.
            tmp.delete()
            Logger.d(TAG, "download failed $url $e")
            throw e as? FileNotFoundException ?: FileNotFoundException(e.toString())
        }
    }

    /**
     * Packs change only through insert; update always reports 0 rows.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    /**
     * Nothing is deleted; the count is always 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        const val TAG = "StickerContentProvider"
        const val AUTHORITY = "com.neobazar.webcomics.stickercontentprovider"
        const val METADATA = "metadata"
        const val STICKERS = "stickers"
        const val STICKERS_ASSET = "stickers_asset"

        const val STICKER_PACK_IDENTIFIER = "sticker_pack_identifier"
        const val STICKER_PACK_NAME = "sticker_pack_name"
        const val STICKER_PACK_PUBLISHER = "sticker_pack_publisher"
        const val STICKER_FILE_NAME = "sticker_file_name"
        const val STICKER_EMOJI = "sticker_emoji"

        private const val MATCH_PACKS = 1
        private const val MATCH_PACK = 2
        private const val MATCH_STICKERS = 3
        private const val MATCH_STICKER_FILE = 4
        private const val PACK_FILE = "pack.json"

        /**
         * One client is shared by all downloads and is created at the first download.
         */
        private val httpClient by lazy { OkHttpClient() }

        /** The URI other apps and this app read the file name of pack stickerId from. */
        @JvmStatic
        fun buildStickerUri(stickerId: String, name: String?): Uri =
            Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(STICKERS_ASSET).appendPath(stickerId).appendPath(name.orEmpty()).build()

        private fun root(context: Context) = File(context.filesDir, "stickers")

        private fun packDir(context: Context, packId: String) = File(root(context), packId)

        /**
         * A null id, a non-numeric id ("42" passes, "abc" does not), a missing file, or JSON that
         * fromJson rejects all give null.
         */
        private fun readPack(context: Context, packId: String?): Sticker? {
            if (packId == null || packId.toLongOrNull() == null) {
                return null
            }
            val file = File(packDir(context, packId), PACK_FILE)
            return if (file.exists()) Sticker.fromJson(file.readText()) else null
        }
    }
}
