/*
 * Checkbox listener that copies the checked state into the adapter's allSelected flag, reached
 * through the view holder it was built with.
 */
package unnamed;

import android.widget.CompoundButton;

import kt.adapter.MyLibrarySelectAdapter;

public final class SelectAdapterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MyLibrarySelectAdapter.SelectViewHolder holder;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the flag changes here; no redraw is requested.
        this.holder.adapter.allSelected = isChecked;
    }

    public SelectAdapterCheckListener(MyLibrarySelectAdapter.SelectViewHolder holder) {
        this.holder = holder;
    }
}
