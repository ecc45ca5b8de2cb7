package unnamed;

import io.reactivex.functions.Consumer;

import kt.main.CategoryTabFragment$g;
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
                ((CategoryTabFragment$g) ((ActionConsumer) this).target).val$b.invoke();
                Logger2.log(((CategoryTabFragment$g) ((ActionConsumer) this).target).val$g.getLogTag(), "loadSectionData sub subscribe end..");
                return;
            }
            TabData tabData2 = (TabData) item;
            ((CategoryTabFragment$g) ((ActionConsumer) this).target).val$b.invoke();
            Logger2.log(((CategoryTabFragment$g) ((ActionConsumer) this).target).val$g.getLogTag(), "loadSectionData sub subscribe end..");
            return;
        }
        TabData tabData3 = (TabData) item;
        ((CategoryTabFragment$g) ((ActionConsumer) this).target).val$g.onTabDataLoaded();
    }
}
