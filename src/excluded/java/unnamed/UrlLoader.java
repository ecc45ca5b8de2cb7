package unnamed;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.net.URL;

/**
 * A wrapper class that converts {@link URL URLs} to
 * {@link GlideUrl GlideUrls} and delegates
 * to an url loader for the actual resource fetch.
 */
@SuppressWarnings("unused")
public class UrlLoader implements ModelLoader {

    public final ModelLoader<GlideUrl, InputStream> loader;

    public UrlLoader(ModelLoader<GlideUrl, InputStream> loader) {
        this.loader = loader;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(@NonNull Object model, int width, int height,
                                             @NonNull Options options) {
        URL url = (URL) model;
        return loader.buildLoadData(new GlideUrl(url), width, height, options);
    }

    @Override
    public boolean handles(@NonNull Object model) {
        URL url = (URL) model;
        return true;
    }

    /**
     * Factory for {@link InputStream InputStreams}.
     */
    public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public void teardown() {
            // Do nothing.
        }

        @NonNull
        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UrlLoader(multiFactory.build(GlideUrl.class, InputStream.class));
        }
    }
}
