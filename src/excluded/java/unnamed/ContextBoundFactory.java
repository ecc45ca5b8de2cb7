/*
 * On every get call, creates a new ContextBoundService from the context and asset pack store
 * supplied by its two providers.
 */
package unnamed;

import android.content.Context;

public final class ContextBoundFactory implements DependencyProvider {
   public final DependencyProvider<Context> contextProvider;
   public final DependencyProvider<AssetPackStore> dependencyProvider;

   public ContextBoundFactory(DependencyProvider<Context> contextProvider, DependencyProvider<AssetPackStore> dependencyProvider) {
      this.contextProvider = contextProvider;
      this.dependencyProvider = dependencyProvider;
   }

   @Override
   public final Object get() {
      // Fails with ClassCastException if the context provider is not a ContextValueProvider.
      final Context context = (Context)((ContextValueProvider)this.contextProvider).get();
      final AssetPackStore store = (AssetPackStore)this.dependencyProvider.get();
      return new ContextBoundService(context, store);
   }
}
