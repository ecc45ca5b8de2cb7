/*
 * Shows the server error message on the observer's gift box fragment. When the fragment has no
 * context, the message passed is null.
 */
package unnamed;

import android.content.Context;

import io.kakaopage.page.R;

import kt.fragment.GiftboxFragment;

public final class GiftboxErrorRunnable implements Runnable {
    public final GiftboxRequestObserver observer;

    public GiftboxErrorRunnable(GiftboxRequestObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        String string;
        GiftboxFragment giftboxFragment = this.observer.fragment;
        Context context = giftboxFragment.getContext();
        // Without a context the string resource cannot be resolved, so null is passed to
        // showErrorMessage instead.
        if (context != null) {
            string = context.getString(R.string.error_server_popup);
        } else {
            string = null;
        }
        GiftboxFragment.showErrorMessage(giftboxFragment, string);
    }
}
