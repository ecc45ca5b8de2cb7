/*
 * A RecyclerView decoration that insets every non-header item by the same amounts on all four
 * sides. Header rows keep the default offsets from the superclass.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int verticalSpacing;
    public final int horizontalSpacing;

    public GridSpacingItemDecoration(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        NullChecks.checkNotNullParameter(rect, "outRect");
        NullChecks.checkNotNullParameter(view, "view");
        NullChecks.checkNotNullParameter(recyclerView, "parent");
        NullChecks.checkNotNullParameter(state, "state");
        // The position is taken from the adapter so the header check uses the adapter's view type
        // for this row.
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // If the adapter is null, the header check is skipped and spacing is applied.
        if (adapter != null && adapter.getItemViewType(childAdapterPosition) == BaseListAdapter.VIEW_TYPE_HEADER) {
            super.getItemOffsets(rect, view, recyclerView, state);
            return;
        }
        // Each item gets the full spacing on both sides, so neighbours add up. With
        // horizontalSpacing 8, two side-by-side items are 16 apart while the outer edges get 8.
        rect.right = this.horizontalSpacing;
        rect.left = this.horizontalSpacing;
        rect.bottom = this.verticalSpacing;
        rect.top = this.verticalSpacing;
    }
}
