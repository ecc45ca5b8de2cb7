/*
 * A Callable that turns a sticker's JSON into content values, inserts them through the content
 * resolver and returns the URI of the new row. If there is no context or resolver, or the insert
 * returns null, it returns the base CONTENT_URI instead.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.concurrent.Callable;

import kt.data.KGDataSource;
import kt.sticker.model.Sticker;

public final class StickerInsertTask<V> implements Callable {
    public final Context context;
    public final Sticker sticker;

    public StickerInsertTask(Context context, Sticker sticker) {
        this.context = context;
        this.sticker = sticker;
    }

    @Override
    public Object call() {
        Uri insert;
        ContentResolver contentResolver;
        // Each step runs only when the previous one returned non-null; an exception thrown by
        // insert propagates out of call().
        Context context = this.context;
        // Falls back to the base content URI when the insert cannot be done
        if (context == null || (contentResolver = context.getContentResolver()) == null || (insert = contentResolver.insert(ProviderUris.CONTENT_URI, KGDataSource.toContentValues.invoke(this.sticker.toJson()))) == null) {
            return ProviderUris.CONTENT_URI;
        }
        return insert;
    }
}
