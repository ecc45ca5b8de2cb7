package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.podotree.kakaoslide.R;

import java.util.HashMap;

import kt.net.model.ResourceType;

/**
 * Shows EventResource images. Each URL is imageBaseUrl followed by the resource's image path.
 */
public final class ImageListAdapter extends BaseListAdapter {
    public final ThumbnailLoader imageLoader;
    public String imageBaseUrl;

    public ImageListAdapter(Context context, RecyclerView recyclerView, View.OnClickListener onClickListener) {
        super(context, recyclerView, onClickListener, 0, 0, 24);
        KotlinIntrinsics.checkParameterNotNull(context, "context");
        this.imageLoader = new ThumbnailLoader(context, R.drawable.xml_default_01);
    }

    @Override
    public int getItemViewType(int i) {
        EventResource eventResource = (EventResource) getItem(i);
        if (eventResource != null) {
            ResourceType resourceType = eventResource.getResourceType();
            if (resourceType != null) {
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
        ViewContainer container = (BaseListAdapter.ItemHolder) holder;
        KotlinIntrinsics.checkParameterNotNull(container, "holder");
        EventResource eventResource = (EventResource) getItem(position);
        // Null items are not bound, so the holder keeps whatever image it showed before.
        if (eventResource != null) {
            ThumbnailLoader imageLoader = this.imageLoader;
            // imageBaseUrl must be set before binding. While it is null, concatenation puts the
            // text null in front of the path.
            String url = this.imageBaseUrl + eventResource.getImagePath();
            ImageView imageView = (ImageView) container.getContainerView().findViewById(io.kakaopage.page.R.id.ivImage);
            KotlinIntrinsics.checkExpressionNotNull(imageView, "ivImage");
            ThumbnailLoader.load(imageLoader, url, imageView, 0, false, null, 28);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LogUtils.inflaterFrom(parent, "parent", "LayoutInflater.from(parent.context)")
                .inflate(io.kakaopage.page.R.layout.kg_item_image, parent, false);
        KotlinIntrinsics.checkExpressionNotNull(inflate, "inflater.inflate(R.layou…tem_image, parent, false)");
        // The click listener is attached once per created holder, not on every bind.
        ImageViewHolder holder = new ImageViewHolder(inflate);
        ((ImageView) holder.findViewById2(io.kakaopage.page.R.id.ivImage)).setOnClickListener(itemClickListener);
        return holder;
    }

    public final class ImageViewHolder extends BaseListAdapter.ItemHolder<EventResource> {
        public HashMap viewCache;

        public ImageViewHolder(View itemView) {
            super(itemView);
            KotlinIntrinsics.checkParameterNotNull(itemView, "itemView");
        }

        @Override
        public View findViewById2(int i) {
            // The cache map is created on first lookup and then kept for the holder's lifetime.
            if (this.viewCache == null) {
                this.viewCache = new HashMap();
            }
            // A cached null looks the same as a miss, so ids that are not found are searched again
            // on every call.
            View view = (View) this.viewCache.get(Integer.valueOf(i));
            if (view == null) {
                View root = this.itemRoot;
                // With no root view, this returns null and caches nothing.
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
