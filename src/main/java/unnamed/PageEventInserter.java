/*
 * Converts the page event to JSON and then to content values, and inserts them through the
 * context's content resolver at the provider's content URI. call returns the new row's URI, or the
 * base content URI when the context or resolver is null or the insert yields null.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.concurrent.Callable;

import kt.data.KGDataSource;
import kt.net.model.PageEventData;

public final class PageEventInserter<V> implements Callable {
    public final Context context;
    public final PageEventData eventData;

    @Override
    public Object call() {
        Uri inserted;
        Context context = this.context;
        ContentResolver contentResolver = context != null ? context.getContentResolver() : null;
        // Falls back to the base content URI when nothing was inserted.
        return (contentResolver == null || (inserted = contentResolver.insert(ProviderUris.contentUri, KGDataSource.toContentValues.invoke(this.eventData.toJson()))) == null) ? ProviderUris.contentUri : inserted;
    }

    public PageEventInserter(Context context, PageEventData data) {
        this.context = context;
        this.eventData = data;
    }
}
