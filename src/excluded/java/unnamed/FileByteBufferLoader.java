/*
 * Glide model loader that turns a File model into a ByteBuffer. buildLoadData pairs an ObjectKey
 * wrapping the file, used as the cache key, with a ByteBufferFetcher. That fetcher reads the file
 * through ByteBufferUtil.fromFile and reports either the buffer or the IOException to Glide's
 * callback. The nested factory hands out a new loader on each build.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Loads files into ByteBuffers.
 */
@SuppressWarnings("WeakerAccess")
public class FileByteBufferLoader implements ModelLoader {

    @Override
    public ModelLoader.LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull Options options) {
        // The cast requires a File model; any other type throws ClassCastException.
        File file = (File) model;
        return new ModelLoader.LoadData<>(new ObjectKey(file), new ByteBufferFetcher(file));
    }

    @Override
    public boolean handles(@NonNull Object model) {
        // Every model is accepted, so the loader never declines a File.
        File file = (File) model;
        return true;
    }

    /**
     * Factory for loading files into ByteBuffers.
     */
    public static class ByteBufferLoaderFactory implements ModelLoaderFactory<File, ByteBuffer> {

        @NonNull
        @Override
        public ModelLoader<File, ByteBuffer> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, which is why teardown has nothing to release.
            return new FileByteBufferLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    public static final class ByteBufferFetcher implements DataFetcher<ByteBuffer> {
        public final File file;

        public ByteBufferFetcher(File file) {
            this.file = file;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super ByteBuffer> callback) {
            ByteBuffer result;
            try {
                // The read is synchronous and runs on whichever thread Glide calls loadData on.
                result = ByteBufferUtil.fromFile(file);
            } catch (IOException e) {
                if (Log.isLoggable("ByteBufferFileLoader", Log.DEBUG)) {
                    Log.d("ByteBufferFileLoader", "Failed to obtain ByteBuffer for file", e);
                }
                // Returning here means an IOException produces only onLoadFailed and never
                // onDataReady.
                callback.onLoadFailed(e);
                return;
            }

            callback.onDataReady(result);
        }

        @Override
        public void cleanup() {
            // nothing to clean up
        }

        @Override
        public void cancel() {
            // cannot cancel
        }

        @NonNull
        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bytes were read on the device rather than fetched remotely.
            return DataSource.LOCAL;
        }
    }
}
