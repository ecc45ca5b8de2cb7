/*
 * SMS retriever callback subclass that only keeps a reference to a delegate task.
 */
package unnamed;

public final class WrapperDelegate extends BaseSmsRetrieverCallback {
   public final DefaultTask delegate;

   public WrapperDelegate(DefaultTask delegate) {
      super();
      this.delegate = delegate;
   }
}
