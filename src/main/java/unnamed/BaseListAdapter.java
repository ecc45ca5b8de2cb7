package unnamed;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter with optional header and footer rows around its items: the header rows have
 * view type 626688, the footer rows 626689.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 626688;
    public static final int TYPE_FOOTER = 626689;

    public final Context context;
    public final RecyclerView recyclerView;
    public View.OnClickListener clickListener;
    public final int headerCount;
    public final int footerCount;
    public final List<T> items = new ArrayList<>();
    public boolean selectMode;

    public BaseListAdapter(Context context, RecyclerView recyclerView, View.OnClickListener clickListener, int headerCount, int footerCount) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
        this.headerCount = headerCount;
        this.footerCount = footerCount;
    }

    @Override
    public int getItemCount() {
        return headerCount + items.size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            return TYPE_HEADER;
        }
        return position >= headerCount + items.size() ? TYPE_FOOTER : 0;
    }

    /** The item shown at an adapter position, or null for a header or footer row. */
    public T getItem(int position) {
        int index = position - headerCount;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getDataCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {
        public View containerView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.containerView = itemView;
        }

        public void bind(T item) {
        }

        public View findViewByIdCached(int id) {
            return containerView.findViewById(id);
        }
    }
}
