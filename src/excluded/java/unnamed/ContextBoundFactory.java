package unnamed;

import android.content.Context;

public final class ContextBoundFactory implements ValueProvider2 {
   public final ValueProvider2<Context> contextProvider;
   public final ValueProvider2<AssetPackStore> dependencyProvider;

   public ContextBoundFactory(ValueProvider2<Context> contextProvider, ValueProvider2<AssetPackStore> dependencyProvider) {
      this.contextProvider = contextProvider;
      this.dependencyProvider = dependencyProvider;
   }

   @Override
   public final Object get() {
      final Context context = (Context)((ContextValueProvider)this.contextProvider).get();
      final AssetPackStore store = (AssetPackStore)this.dependencyProvider.get();
      return new ContextBoundService(context, store);
   }
}
