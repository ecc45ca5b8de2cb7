package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A Uri ModelLoader for http and https Uris that converts them to {@link GlideUrl}s
 * before delegating to another ModelLoader for url loading.
 *
 * @param <Data> The type of data that will be loaded by the Uri ModelLoader.
 */
public class UriLoader<Data> implements ModelLoader {
  public static final Set<String> SUPPORTED_SCHEMES =
      Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));

  public final ModelLoader<GlideUrl, Data> delegate;

  public UriLoader(ModelLoader<GlideUrl, Data> concreteLoader) {
    this.delegate = concreteLoader;
  }

  @Override
  public LoadData buildLoadData(@NonNull Object model, int width, int height,
                                @NonNull Options options) {
    // The model must be a Uri. The full Uri string is passed to the delegate unchanged, with the
    // same size and options.
    Uri uri = (Uri) model;
    GlideUrl apiUrl = new GlideUrl(uri.toString());

    return delegate.buildLoadData(apiUrl, width, height, options);
  }

  @Override
  public boolean handles(@NonNull Object model) {
    // The scheme match is exact and case-sensitive. A Uri with no scheme or an uppercase scheme is
    // not handled.
    Uri uri = (Uri) model;
    return SUPPORTED_SCHEMES.contains(uri.getScheme());
  }

  /**
   * A factory that loads {@link java.io.InputStream}s
   * from {@link android.net.Uri}s.
   */
  public static class UriLoaderFactory
      implements ModelLoaderFactory<Uri, InputStream> {
    @Override
    @NonNull
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory registry) {
      // A GlideUrl to InputStream loader must already be registered in the registry.
      return new UriLoader<>(registry.build(GlideUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
