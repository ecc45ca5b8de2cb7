/*
 * Builds a new AssetPackExtractor each time get is called, from six injected providers. The
 * subdirectory name, config, store, context and settings are resolved at once. The executor is
 * passed on still wrapped as a provider. The storage root is the app's external files directory,
 * optionally narrowed to a named subdirectory.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

public final class AssetPackStorageFactory implements DependencyProvider {
   public final DependencyProvider<String> subDirProvider;
   public final DependencyProvider<AssetPackConfig> configProvider;
   public final DependencyProvider<AssetPackStore> storeProvider;
   public final DependencyProvider<Context> contextProvider;
   public final DependencyProvider<AssetPackSettings> settingsProvider;
   public final DependencyProvider<Executor> executorProvider;

   public AssetPackStorageFactory(DependencyProvider<String> subDirProvider, DependencyProvider<AssetPackConfig> configProvider, DependencyProvider<AssetPackStore> storeProvider, DependencyProvider<Context> contextProvider, DependencyProvider<AssetPackSettings> settingsProvider, DependencyProvider<Executor> executorProvider) {
      this.subDirProvider = subDirProvider;
      this.configProvider = configProvider;
      this.storeProvider = storeProvider;
      this.contextProvider = contextProvider;
      this.settingsProvider = settingsProvider;
      this.executorProvider = executorProvider;
   }

   @Override
   public final Object get() {
      String subDir = (String)this.subDirProvider.get();
      AssetPackConfig config = (AssetPackConfig)this.configProvider.get();
      AssetPackStore store = (AssetPackStore)this.storeProvider.get();
      // The context provider must be a ContextValueProvider; any other implementation fails here
      // with a ClassCastException.
      Context context = (Context)((ContextValueProvider)this.contextProvider).get();
      AssetPackSettings settings = (AssetPackSettings)this.settingsProvider.get();
      // No Executor is resolved here; the extractor receives the wrapper that ProviderHelper
      // builds around the executor provider.
      SafeProvider executorSupplier = ProviderHelper.wrap(this.executorProvider);

      File targetDir;
      // A null subdirectory name keeps the external files root itself; otherwise, for example,
      // subDir "packs" gives the root joined with "packs".
      if (subDir != null) {
         File externalFilesDir = context.getExternalFilesDir((String)null);
         targetDir = new File(externalFilesDir, subDir);
      } else {
         targetDir = context.getExternalFilesDir((String)null);
      }

      return new AssetPackExtractor(targetDir, config, store, context, settings, executorSupplier);
   }
}
