package unnamed;

import io.reactivex.functions.Consumer;

import kt.main.CategoryTabFragment;
import kt.main.model.TabData;

public final class ActionConsumer<T> implements Consumer {
    public final int kind;
    public final Object target;

    public ActionConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object item) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                }
                TabData tabData = (TabData) item;
                ((CategoryTabFragment.LoadEnd) ((ActionConsumer) this).target).onEnd.invoke();
                Logger2.log(((CategoryTabFragment.LoadEnd) ((ActionConsumer) this).target).fragment.getLogTag(), "loadSectionData sub subscribe end..");
                return;
            }
            TabData tabData2 = (TabData) item;
            ((CategoryTabFragment.LoadEnd) ((ActionConsumer) this).target).onEnd.invoke();
            Logger2.log(((CategoryTabFragment.LoadEnd) ((ActionConsumer) this).target).fragment.getLogTag(), "loadSectionData sub subscribe end..");
            return;
        }
        TabData tabData3 = (TabData) item;
        ((CategoryTabFragment.LoadEnd) ((ActionConsumer) this).target).fragment.onTabDataLoaded();
    }
}
