/*
 * Logs a failed active asset pack sync at log level 5, with the exception text, through one shared
 * stateless listener instance.
 */
package unnamed;

public final class ActiveAssetPackSyncFailureListener implements FailureListener {
   public static final FailureListener INSTANCE = new ActiveAssetPackSyncFailureListener();

   @Override
   public final void onFailure(Exception error) {
      AssetPackSyncer.LOG.log(5, String.format("Could not sync active asset packs. %s", new Object[]{error}), new Object[0]);
   }
}
