/*
 * Reports a failed consume: when run, it logs the exception under the BillingClient tag and then
 * tells the listener the result was ERROR for the given purchase token.
 */
package unnamed;

public final class ConsumeErrorRunnable implements Runnable {
  public final Exception mException;
  public final ConsumeResponseListener mListener;
  public final String mPurchaseToken;

  public ConsumeErrorRunnable(
      Exception exception, ConsumeResponseListener listener, String purchaseToken) {
    mException = exception;
    mListener = listener;
    mPurchaseToken = purchaseToken;
  }

  @Override
  public void run() {
    String errorString = "Error consuming purchase; ex: " + mException;
    BillingLogger.log("BillingClient", errorString);
    mListener.onConsumeResponse(TaskResult.ERROR, mPurchaseToken);
  }
}
