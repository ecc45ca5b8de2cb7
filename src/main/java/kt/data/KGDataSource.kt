package kt.data

import android.content.ContentValues

/** The device's own data: the app's content provider and its tables. */
object KGDataSource {
    /** One page event, as the provider stores it. */
    @JvmField
    val toContentValues: (String) -> ContentValues = { json ->
        ContentValues(1).apply { put("data", json) }
    }
}
