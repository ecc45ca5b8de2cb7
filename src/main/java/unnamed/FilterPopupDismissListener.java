/*
 * Handles the filter popup closing: it clears the anchor view's selected state and asks the
 * fragment's adapter for this context to redraw its first item.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import java.util.ArrayList;

import kt.main.CategoryTabFragment;
import kt.main.model.FilterData;

public final class FilterPopupDismissListener implements PopupWindow.OnDismissListener {
    public final Context context;
    public final CategoryTabFragment fragment;
    public final View anchorView;

    public FilterPopupDismissListener(Context context, CategoryTabFragment categoryTabFragment, FilterData filterData, Integer[] array, ArrayList arrayList, String[] strArray, View view) {
        this.context = context;
        this.fragment = categoryTabFragment;
        this.anchorView = view;
    }

    @Override
    public final void onDismiss() {
        anchorView.setSelected(false);
        NullChecks.checkNotNullExpressionValue(context, "context");
        // Only position 0 is redrawn; the other items keep their current views.
        fragment.getAdapter(context).notifyItemChanged(0);
    }
}
