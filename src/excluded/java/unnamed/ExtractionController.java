/*
 * Holds the collaborators of an extraction loop and handles a failed session. On failure it queues
 * an error task and then a cleanup task for that session on the dispatcher. The running flag
 * starts false and is not changed here.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ExtractionController {
   public static final LogWriter LOG = new LogWriter("ExtractorLooper");

   public final TaskDispatcher dispatcher;
   public final ExtractionConfig config;
   public final AtomicBoolean running;
   public final StateStore stateStore;
   public final CacheStore cacheStore;
   public final NetworkClient networkClient;
   public final IntegrityChecker integrityChecker;
   public final Verifier verifier;
   public final SafeProvider<ExtractionListener> listenerProvider;

   public ExtractionController(TaskDispatcher dispatcher, SafeProvider<ExtractionListener> listenerProvider, StateStore stateStore, CacheStore cacheStore, NetworkClient networkClient, IntegrityChecker integrityChecker, Verifier verifier, ExtractionConfig config) {
      this.dispatcher = dispatcher;
      this.listenerProvider = listenerProvider;
      this.stateStore = stateStore;
      this.cacheStore = cacheStore;
      this.networkClient = networkClient;
      this.integrityChecker = integrityChecker;
      this.verifier = verifier;
      this.config = config;
      this.running = new AtomicBoolean(false);
   }

   public final void handleError(int sessionId, Exception error) {
      try {
         // The error task is queued first, ahead of the cleanup task for the same session id.
         this.dispatcher.enqueue(new ErrorTask(this.dispatcher, sessionId));
         this.dispatcher.enqueue(new CleanupTask(this.dispatcher, sessionId));
      } catch (com.google.android.play.core.assetpacks.bv e) {
         LOG.log(6, "Error during error handling: %s", new Object[]{error.getMessage()});
      }

   }
}
