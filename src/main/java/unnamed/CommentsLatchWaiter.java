/*
 * Response consumer that, for each response, blocks the calling thread on the fragment's loadLatch
 * for up to 10 seconds; a null latch means no wait.
 */
package unnamed;

import io.reactivex.functions.Consumer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kt.fragment.SeriesCommentsFragment;
import kt.net.model.BResponse;

public final class CommentsLatchWaiter<T> implements Consumer<BResponse> {
    public final SeriesCommentsFragment fragment;

    // Blocks for at most 10 seconds until the fragment's latch is released.
    @Override
    public void accept(BResponse bResponse) throws Exception {
        // Read once into a local so the null check and the wait use the same latch.
        CountDownLatch latch = this.fragment.loadLatch;
        if (latch != null) {
            // The await result is ignored, so a timeout continues like a release, and an interrupt
            // escapes accept as InterruptedException.
            latch.await(10000, TimeUnit.MILLISECONDS);
        }
    }

    public CommentsLatchWaiter(SeriesCommentsFragment fragment) {
        this.fragment = fragment;
    }
}
