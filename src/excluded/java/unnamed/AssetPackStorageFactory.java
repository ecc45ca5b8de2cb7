package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.Executor;

public final class AssetPackStorageFactory implements ValueProvider2 {
   public final ValueProvider2<String> subDirProvider;
   public final ValueProvider2<AssetPackConfig> configProvider;
   public final ValueProvider2<AssetPackStore> storeProvider;
   public final ValueProvider2<Context> contextProvider;
   public final ValueProvider2<AssetPackSettings> settingsProvider;
   public final ValueProvider2<Executor> executorProvider;

   public AssetPackStorageFactory(ValueProvider2<String> subDirProvider, ValueProvider2<AssetPackConfig> configProvider, ValueProvider2<AssetPackStore> storeProvider, ValueProvider2<Context> contextProvider, ValueProvider2<AssetPackSettings> settingsProvider, ValueProvider2<Executor> executorProvider) {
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
      Context context = (Context)((ContextValueProvider)this.contextProvider).get();
      AssetPackSettings settings = (AssetPackSettings)this.settingsProvider.get();
      SafeProvider executorSupplier = ProviderHelper.wrap(this.executorProvider);

      File targetDir;
      if (subDir != null) {
         File externalFilesDir = context.getExternalFilesDir((String)null);
         targetDir = new File(externalFilesDir, subDir);
      } else {
         targetDir = context.getExternalFilesDir((String)null);
      }

      return new AssetPackExtractor(targetDir, config, store, context, settings, executorSupplier);
   }
}
