/*
 * Rx consumer whose kind chooses the action taken on a CategoryTabFragment.LoadEnd target. Kind 0
 * tells the fragment its tab data has loaded. Kinds 1 and 2 both run onEnd and log that
 * loadSectionData has finished.
 */
package unnamed;

import io.reactivex.functions.Consumer;

import kt.main.CategoryTabFragment;

public final class ActionConsumer<T> implements Consumer {
    public final int kind;
    public final Object target;

    public ActionConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object item) {
        // Every branch casts target to LoadEnd, so target must be one.
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    // Throwing null raises a NullPointerException for any kind other than 0, 1 or
                    // 2.
                    throw null;
                }
                ((CategoryTabFragment.LoadEnd) target).onEnd.invoke();
                Logger.log(((CategoryTabFragment.LoadEnd) target).fragment.getLogTag(), "loadSectionData sub subscribe end..");
                return;
            }
            ((CategoryTabFragment.LoadEnd) target).onEnd.invoke();
            Logger.log(((CategoryTabFragment.LoadEnd) target).fragment.getLogTag(), "loadSectionData sub subscribe end..");
            return;
        }
        ((CategoryTabFragment.LoadEnd) target).fragment.onTabDataLoaded();
    }
}
