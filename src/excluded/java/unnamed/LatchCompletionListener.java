/*
 * Counts down a latch whenever a settings task completes, releasing any thread waiting on that
 * latch; the continuation always returns null.
 */
package unnamed;

import java.util.concurrent.CountDownLatch;

public final class LatchCompletionListener implements TaskContinuation {
    public final CountDownLatch latch;

    @Override
    public Object continueWith(SettingsTask settingsTask) {
        CountDownLatch latch = this.latch;
        latch.countDown();
        return null;
    }

    public LatchCompletionListener(CountDownLatch countDownLatch) {
        this.latch = countDownLatch;
    }
}
