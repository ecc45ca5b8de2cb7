/*
 * Serves the app's SQLite tables through a content provider, picking the table from the URI's path
 * by way of MATCHER. Every query, insert, update and delete works on the matched table, and each
 * write then notifies observers of the same URI. Inserts go through insertRow, which updates the
 * row first and adds it only when none matched, for tables that have a key column. Table holds
 * each table's name, key and column text, and Database creates all of them from it on first open.
 */
package kt.data

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import unnamed.ProviderUris

/**
 * The app's own provider over its SQLite tables. Tables keyed by a server id (content, episode,
 * wait_free) take an insert as "update the given columns, or add the row"; page events and
 * stickers are appended. A delete at the base URI empties every table.
 */
class KGContentProvider : ContentProvider() {

    /**
     * Set in onCreate; every other method reads through it, so it needs onCreate to have run
     * first.
     */
    private lateinit var db: Database

    override fun onCreate(): Boolean {
        db = Database(context!!)
        return true
    }

    override fun getType(uri: Uri): String? = null

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val table = tableOf(uri)
        val cursor = db.readableDatabase.query(table.name, projection, selection, selectionArgs, null, null, sortOrder)
        // Ties the cursor to the URI, so the notifyChange calls of the write methods tell its
        // observers to query again.
        cursor.setNotificationUri(context!!.contentResolver, uri)
        return cursor
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val uriOut = insertRow(db.writableDatabase, uri, values ?: ContentValues())
        context!!.contentResolver.notifyChange(uri, null)
        return uriOut
    }

    override fun bulkInsert(uri: Uri, values: Array<out ContentValues>): Int {
        val database = db.writableDatabase
        // All rows share one transaction: if any insertRow throws, endTransaction runs without
        // setTransactionSuccessful, none of the rows are kept, and no change is notified.
        database.beginTransaction()
        try {
            for (v in values) {
                insertRow(database, uri, v)
            }
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
        context!!.contentResolver.notifyChange(uri, null)
        // The count of values passed in, whether each one updated a row or added one.
        return values.size
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val database = db.writableDatabase
        // The bare authority empties every table and ignores the selection; the count is the sum,
        // e.g. 3 page events and 2 stickers give 5.
        val count = if (MATCHER.match(uri) == BASE) {
            Table.values().sumOf { database.delete(it.name, null, null) }
        } else {
            database.delete(tableOf(uri).name, selection, selectionArgs)
        }
        context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val count = db.writableDatabase.update(tableOf(uri).name, values, selection, selectionArgs)
        context!!.contentResolver.notifyChange(uri, null)
        return count
    }

    private fun insertRow(database: SQLiteDatabase, uri: Uri, values: ContentValues): Uri {
        val table = tableOf(uri)
        val key = table.key
        // The update-or-add path applies only when the table has a key and the values carry it;
        // otherwise the row is always appended.
        if (key != null && values.containsKey(key)) {
            val id = values.getAsLong(key)
            // Changes only the given columns of an existing row, e.g. an episode sent without
            // download_state keeps its stored one; 0 rows updated means there is no such row yet.
            val updated = database.update(table.name, values, "$key = ?", arrayOf(id.toString()))
            if (updated == 0) {
                database.insertOrThrow(table.name, null, values)
            }
            // The returned URI ends in the key's value, not in an SQLite row id.
            return ContentUris.withAppendedId(table.uri, id)
        }
        return ContentUris.withAppendedId(table.uri, database.insertOrThrow(table.name, null, values))
    }

    /**
     * Each table is registered under its ordinal, so the match code indexes Table.values(); BASE
     * is 100, above every ordinal.
     */
    private fun tableOf(uri: Uri): Table = when (val code = MATCHER.match(uri)) {
        // The bare authority reads and writes page_event here; delete handles it before calling
        // this.
        BASE -> Table.page_event
        UriMatcher.NO_MATCH -> throw IllegalArgumentException("unknown uri $uri")
        else -> Table.values()[code]
    }

    /**
     * Each entry's name is both its SQL table name and its URI path segment, and its ordinal is
     * its match code.
     */
    @Suppress("EnumEntryName")
    enum class Table(val key: String?, val columns: String) {
        page_event(null, "_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT"),
        sticker(null, "_id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT"),
        content("content_id", "content_id INTEGER PRIMARY KEY, data TEXT"),
        episode("episode_id", "episode_id INTEGER PRIMARY KEY, content_id INTEGER, episode_order INTEGER, " +
                "download_state TEXT, download_date INTEGER, last_read_date INTEGER, episode_last_read_date INTEGER, data TEXT"),
        wait_free("content_id", "content_id INTEGER PRIMARY KEY, user_id INTEGER, destination_date INTEGER, data TEXT");

        val uri: Uri get() = Uri.withAppendedPath(ProviderUris.contentUri, name)
    }

    private class Database(context: Context) : SQLiteOpenHelper(context, "kg_data.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            for (t in Table.values()) {
                db.execSQL("CREATE TABLE ${t.name} (${t.columns})")
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }

    companion object {
        private const val BASE = 100
        private val MATCHER = UriMatcher(UriMatcher.NO_MATCH).apply {
            // A null path makes the authority alone match BASE.
            addURI(ProviderUris.AUTHORITY, null, BASE)
            for (t in Table.values()) {
                addURI(ProviderUris.AUTHORITY, t.name, t.ordinal)
            }
        }
    }
}
