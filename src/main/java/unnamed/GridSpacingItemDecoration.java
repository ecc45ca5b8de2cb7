package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int verticalSpacing;
    public final int horizontalSpacing;

    public GridSpacingItemDecoration(int i, int i2) {
        this.verticalSpacing = i;
        this.horizontalSpacing = i2;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        NullChecks.checkNotNullParameter(rect, "outRect");
        NullChecks.checkNotNullParameter(view, "view");
        NullChecks.checkNotNullParameter(recyclerView, "parent");
        NullChecks.checkNotNullParameter(state, "state");
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter.getItemViewType(childAdapterPosition) == 626688) {
            super.getItemOffsets(rect, view, recyclerView, state);
            return;
        }
        int i = this.horizontalSpacing;
        rect.right = i;
        rect.left = i;
        int i2 = this.verticalSpacing;
        rect.bottom = i2;
        rect.top = i2;
    }
}
