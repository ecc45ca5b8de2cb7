/*
 * Opens a content Uri as a read-only AssetFileDescriptor through a ContentResolver and later
 * closes it; the constructor only hands the resolver and Uri to ContentResolverFetcher.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Fetches {@link AssetFileDescriptor AssetFileDescriptor}s for content {@link Uri}s.
 */
public final class AssetFileDescriptorFetcher extends ContentResolverFetcher {

    public AssetFileDescriptorFetcher(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    public Object openResource(Uri uri, ContentResolver contentResolver)
            throws FileNotFoundException {
        AssetFileDescriptor assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        // The resolver can return null instead of throwing, so null is mapped to the same
        // exception a missing file gives.
        if (assetFileDescriptor == null) {
            throw new FileNotFoundException("FileDescriptor is null for: " + uri);
        }
        return assetFileDescriptor;
    }

    /**
     * The argument is cast, so it must be an object returned by openResource; anything else throws
     * ClassCastException.
     */
    @Override
    public void close(Object assetFileDescriptor) throws IOException {
        ((AssetFileDescriptor) assetFileDescriptor).close();
    }

    @NonNull
    @Override
    public Class<AssetFileDescriptor> getDataClass() {
        return AssetFileDescriptor.class;
    }
}
