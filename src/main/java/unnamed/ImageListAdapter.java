/*
 * RecyclerView adapter that shows event resources as images. Each row inflates one image layout,
 * connects the shared click listener to its image view, and loads imageBaseUrl plus the item's
 * image path through an ImageLoader with a default drawable. View types are chosen from the
 * resource type's ordinal, and ImageViewHolder caches child views after it has looked them up by
 * id.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.podotree.kakaoslide.R;

import java.util.HashMap;

import kt.net.model.ResourceType;

public final class ImageListAdapter extends BaseListAdapter<EventResource> {
    public final ImageLoader imageLoader;
    /**
     * Must be set before binding, because it is joined as-is with each image path. A null value
     * becomes the text "null" at the start of the URL.
     */
    public String imageBaseUrl;

    public ImageListAdapter(Context context, RecyclerView recyclerView, View.OnClickListener onClickListener) {
        super(context, recyclerView, onClickListener, 0, 0);
        NullChecks.checkNotNullParameter(context, "context");
        this.imageLoader = new ImageLoader(context, R.drawable.xml_default_01);
    }

    @Override
    public int getItemViewType(int i) {
        EventResource eventResource = getItem(i);
        if (eventResource != null) {
            ResourceType resourceType = eventResource.getResourceType();
            if (resourceType != null) {
                // Ordinals 0 to 4 each map to their own fixed constant, counting down from 626687.
                // Any other ordinal, a null type or a null item falls back to the base class's
                // view type.
                switch (resourceType.ordinal()) {
                    case 0:
                        return 626687;
                    case 1:
                        return 626686;
                    case 2:
                        return 626685;
                    case 3:
                        return 626684;
                    case 4:
                        return 626683;
                }
            }
            return super.getItemViewType(i);
        }
        return super.getItemViewType(i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder container = (ImageViewHolder) holder;
        NullChecks.checkNotNullParameter(container, "holder");
        EventResource eventResource = getItem(position);
        // For a null item the view is not touched, so a recycled holder keeps its previous image.
        if (eventResource != null) {
            ImageLoader imageLoader = this.imageLoader;
            String url = this.imageBaseUrl + eventResource.getImagePath();
            ImageView imageView = (ImageView) container.itemView.findViewById(io.kakaopage.page.R.id.ivImage);
            NullChecks.checkNotNullExpressionValue(imageView, "ivImage");
            imageLoader.load(url, imageView, imageLoader.defaultImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = android.view.LayoutInflater.from(parent.getContext())
                .inflate(io.kakaopage.page.R.layout.kg_item_image, parent, false);
        NullChecks.checkNotNullExpressionValue(inflate, "inflater.inflate(R.layou…tem_image, parent, false)");
        ImageViewHolder holder = new ImageViewHolder(inflate);
        ((ImageView) holder.findCachedViewById(io.kakaopage.page.R.id.ivImage)).setOnClickListener(clickListener);
        return holder;
    }

    public final class ImageViewHolder extends RecyclerView.ViewHolder {
        public HashMap viewCache;

        public ImageViewHolder(View itemView) {
            super(itemView);
            NullChecks.checkNotNullParameter(itemView, "itemView");
        }

        /**
         * Returns the child with the given id, looking it up with findViewById only on first use
         * and then caching it. A view that is not found is cached as null, so it is searched for
         * again on the next call.
         */
        public View findCachedViewById(int i) {
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            View view = (View) this.viewCache.get(Integer.valueOf(i));
            if (view == null) {
                View root = this.itemView;
                if (root == null) {
                    return null;
                }
                view = root.findViewById(i);
                this.viewCache.put(Integer.valueOf(i), view);
            }
            return view;
        }
    }
}
