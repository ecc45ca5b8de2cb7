/*
 * Lists the files of one sticker pack in a RecyclerView, with a header row for the pack and one
 * row per sticker file. onCreateViewHolder picks the row by viewType, inflating either the header
 * layout with a nested horizontal banner carousel or the sticker item layout, whose container gets
 * the shared click listener. onBindViewHolder fills the header from the sticker field, rebuilding
 * bannerAdapter's items from its banners, and loads each sticker image from a URI built from the
 * sticker id and the file name. The sticker field has to be set before binding: while it is null,
 * neither row kind binds anything.
 */
package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.podotree.kakaoslide.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kt.main.model.MainItemData;
import kt.main.widget.SectionDataHelper;
import kt.main.widget.GLinearLayoutManager;
import kt.net.model.BannerData;
import kt.sticker.StickerContentProvider;
import kt.sticker.model.Sticker;
import kt.sticker.model.StickerFile;
import kt.view.GlRecyclerView;

public final class IndivStickerAdapter
        extends BaseListAdapter
{
    /**
     * Shared by all sticker rows and built with R.drawable.xml_default_01 as its default image;
     * the header instead makes a fresh loader on each bind.
     */
    public final ImageLoader imageLoader;
    /**
     * Built by the first header holder that finds a carousel and then reused, so later headers
     * share the same banner adapter and items.
     */
    public MainAdapter bannerAdapter;
    public Sticker sticker;
    public final SparseArray<StickerFile> stickerFiles;

    public final class StickerViewHolder
            extends BaseListAdapter.BaseViewHolder<StickerFile>
    {
        /**
         * Maps view ids to found views so each id is looked up once per holder.
         */
        public HashMap viewCache;

        @Override
        public View findCachedViewById(int id)
        {
            if (this.viewCache == null)
                this.viewCache = new HashMap();
            View view = (View)this.viewCache.get(id);
            // A miss, including an earlier lookup that stored null, calls findViewById again; a
            // null containerView returns null without caching anything.
            if (view == null) {
                view = this.containerView;
                if (view == null)
                    return null;
                view = view.findViewById(id);
                this.viewCache.put(id, view);
            }
            return view;
        }


        public StickerViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BaseListAdapter.BaseViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // VIEW_TYPE_HEADER gets the header row, and every other viewType falls to the sticker row.
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                Logger.debug("IndivStickerAdapter", "IndivStickerHeaderViewHolder onCreate");
                view = inflater.inflate(io.kakaopage.page.R.layout.kg_header_indiv_sticker, parent, false);
                vh = new HeaderViewHolder(view);
                GlRecyclerView rvSectionContainer = (GlRecyclerView)vh.findCachedViewById(io.kakaopage.page.R.id.rvSectionContainer);
                // The carousel is set up only when the header layout yields rvSectionContainer.
                if (rvSectionContainer != null) {
                    rvSectionContainer.setVisibility(View.VISIBLE);
                    rvSectionContainer.setHasFixedSize(true);

                    // Only the first header creates bannerAdapter, passing the carousel's context,
                    // the carousel and the shared click listener.
                    if (this.bannerAdapter == null) {
                        Context rvContext = rvSectionContainer.getContext();
                        GlRecyclerView container = (GlRecyclerView)vh.findCachedViewById(io.kakaopage.page.R.id.rvSectionContainer);
                        View.OnClickListener listener = this.clickListener;
                        this.bannerAdapter = new MainAdapter(rvContext, container, listener, 0, 0, true);
                    }

                    rvSectionContainer.setAdapter(this.bannerAdapter);
                    // PagerSnapHelper makes the horizontal carousel settle on one banner at a
                    // time.
                    SnapHelper snapHelper = new PagerSnapHelper();
                    snapHelper.attachToRecyclerView(rvSectionContainer);
                    rvSectionContainer.setLayoutManager(new GLinearLayoutManager(rvSectionContainer, 0, 0, 0.0f));
                }
                return vh;
            default:
                view = inflater.inflate(io.kakaopage.page.R.layout.kg_item_indiv_sticker, parent, false);
                // The whole item container forwards clicks to the shared listener; the cast
                // expects clItemSticker to be a ConstraintLayout.
                vh = new StickerViewHolder(view);
                ((ConstraintLayout)vh.findCachedViewById(io.kakaopage.page.R.id.clItemSticker)).setOnClickListener(this.clickListener);
                return vh;
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        BaseListAdapter.BaseViewHolder vh = (BaseListAdapter.BaseViewHolder)holder;
        if (vh instanceof HeaderViewHolder) {
            HeaderViewHolder header = (HeaderViewHolder)vh;
            Sticker sticker = this.sticker;
            if (sticker != null) {
                // A new loader is created on each header bind, and its own defaultImage serves as
                // the thumbnail placeholder.
                ImageLoader thumbLoader = new ImageLoader(this.context);
                String thumb = sticker.getStickerThumbnail();
                ImageView ivPackThumb = (ImageView)header.findCachedViewById(io.kakaopage.page.R.id.ivPackThumb);
                thumbLoader.load(thumb, ivPackThumb, thumbLoader.defaultImage);
                ((TextView)header.findCachedViewById(io.kakaopage.page.R.id.tvPackTitle)).setText(sticker.getStickerName());
                TextView tvPackExpiry = (TextView)header.findCachedViewById(io.kakaopage.page.R.id.tvPackExpiry);
                // The expiry text is a tilde followed by the valid date formatted by DateTimeUtil.
                tvPackExpiry.setText("~" + DateTimeUtil.Companion.formatDefaultDate(sticker.getStickerValidDt()));
                // Banner refresh and hiding the divider run only when getBanners is non-null; an
                // empty list still clears the carousel and hides the divider.
                if (sticker.getBanners() != null) {
                    BaseListAdapter adapter = this.bannerAdapter;
                    if (adapter != null) {
                        // The banners are cleared and rebuilt on every bind, so stale banners do
                        // not remain. Each banner is wrapped as a sizeable banner MainItemData.
                        adapter.clear();
                        List<BannerData> banners = sticker.getBanners();
                        ArrayList newItems = new ArrayList();
                        if (banners != null) {
                            // Logs the banner count before the items are rebuilt.
                            Logger.info("SDH", StringUtils.builder("Epi Banner ").append(banners.size()).toString());
                            Iterator<BannerData> bannerIterator = banners.iterator();
                            while (bannerIterator.hasNext()) {
                                BannerData banner = bannerIterator.next();
                                newItems.add(new MainItemData(SectionDataHelper.VIEW_TYPE_SIZEABLE_BANNER_ITEM, banner));
                            }
                        }
                        // The swapAdapter call after addItems passes false, so existing carousel
                        // views are kept instead of removed and recycled.
                        adapter.addItems(newItems);
                        ((GlRecyclerView)header.findCachedViewById(io.kakaopage.page.R.id.rvSectionContainer)).swapAdapter(adapter, false);
                    }
                    View vDivider = header.findCachedViewById(io.kakaopage.page.R.id.vDivider);
                    vDivider.setVisibility(View.GONE);
                }
            }
        } else if (vh instanceof StickerViewHolder) {
            Sticker currentSticker = this.sticker;
            Object item = getItem(position);
            // A position with no item, or a null sticker, binds nothing, so the row keeps whatever
            // image it last showed.
            if (currentSticker != null && item != null) {
                StickerFile stickerFile = (StickerFile)item;
                ImageLoader loader = this.imageLoader;
                // The image URI comes from StickerContentProvider using the sticker id as a string
                // and the file's name.
                String url = StickerContentProvider.buildStickerUri(String.valueOf(currentSticker.getStickerId()), stickerFile.getName()).toString();
                // Looked up through containerView directly rather than the holder's view cache.
                ImageView ivStickerThumb = (ImageView)vh.containerView.findViewById(io.kakaopage.page.R.id.ivStickerThumb);
                // The request listener is given the file, this adapter, the holder and the
                // position.
                StickerRequestListener listener = new StickerRequestListener(stickerFile, this, vh, position);

                // Placeholder and error both show the default image; the memory cache stays
                // enabled and the disk cache uses DiskCacheStrategy.AUTOMATIC.
                loader.buildRequest(url)
                        .placeholder(loader.defaultImage)
                        .error(loader.defaultImage)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .listener(listener)
                        .into(ivStickerThumb);
            }
        }
    }

    public final class HeaderViewHolder
            extends BaseListAdapter.BaseViewHolder<StickerFile>
    {
        /**
         * Same lazy id-to-view cache as StickerViewHolder, filled on first lookup of each id.
         */
        public HashMap viewCache;

        @Override
        public View findCachedViewById(int id)
        {
            if (this.viewCache == null)
                this.viewCache = new HashMap();
            View view = (View)this.viewCache.get(id);
            if (view == null) {
                view = this.containerView;
                if (view == null)
                    return null;
                view = view.findViewById(id);
                this.viewCache.put(id, view);
            }
            return view;
        }


        public HeaderViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    public IndivStickerAdapter(Context context, RecyclerView recyclerView, View.OnClickListener listener, int flags)
    {
        super(context, recyclerView, listener, 1, 0);

        // This default drawable is shown as both placeholder and error image for every sticker
        // row.
        imageLoader = new ImageLoader(context, R.drawable.xml_default_01);
        stickerFiles = new SparseArray<>();
    }
}
