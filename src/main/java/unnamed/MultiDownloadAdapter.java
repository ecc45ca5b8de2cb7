/*
 * Lists episodes for multi-episode download, with a checkbox per item, and tracks which episodes
 * are selected and their total size. Selection is held in selectedEpisodes, keyed by episode id,
 * plus a selectAll flag. While selectAll is on, every id counts as selected; the first item click
 * turns that into explicit entries for the episodes not yet downloaded. Each click toggles one
 * entry, adjusts totalSize and requests a partial rebind with CLICK_PAYLOAD, so only the checkbox
 * and state text refresh. Downloaded episodes are shown unchecked, with a disabled checkbox and an
 * unclickable row.
 */
package unnamed;

import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.neobazar.webcomics.R;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import kt.data.KGDownloadState;
import kt.net.model.Episode;

public final class MultiDownloadAdapter extends BaseListAdapter<Episode> implements View.OnClickListener {
   /**
    * Identity token passed as the change payload; onBindViewHolder compares the first payload with
    * it to refresh only the checkbox.
    */
   public static final Object CLICK_PAYLOAD = new Object();
   public final LongSparseArray<Episode> selectedEpisodes;
   public final io.reactivex.disposables.CompositeDisposable disposables;
   /**
    * Sum of getSize over selected episodes. setSelectAll and onClick keep it in step, and it is
    * clamped at zero after a removal.
    */
   public float totalSize;
   public boolean selectAll;
   /**
    * Counted as already selected in isAllSelected; for example, 3 explicit selections plus
    * extraCount 2 against 5 items counts as all selected.
    */
   public int extraCount;
   /**
    * When false, the free badge stays hidden even for free episodes; it starts true.
    */
   public boolean showFreeBadge;
   public final MultiDownloadAdapter.AdapterType adapterType;

   public MultiDownloadAdapter(Context context, MultiDownloadAdapter.AdapterType adapterType, RecyclerView recyclerView, View.OnClickListener clickListener) {
      // The list type passes 1 and the grid type 0 as the last base-class argument.
      super(context, recyclerView, clickListener, 0, NullChecks.areEqual(adapterType, MultiDownloadAdapter.AdapterType.ListType.INSTANCE) ? 1 : 0);

      this.adapterType = adapterType;
      this.selectedEpisodes = new LongSparseArray<>();
      this.disposables = new io.reactivex.disposables.CompositeDisposable();
      this.showFreeBadge = true;
   }

   public final boolean isDownloaded(Episode episode) {
      return episode.getDownloadState() == KGDownloadState.DOWNLOAD_FINISHED;
   }

   /**
    * While selectAll is on, every id counts as selected, including ids absent from the map and
    * downloaded episodes.
    */
   public final boolean isSelected(long episodeId) {
      return this.selectAll || this.selectedEpisodes.indexOfKey(episodeId) >= 0;
   }

   public final List<Episode> getSelectedEpisodes() {
      return AppUtilsKt.toList(this.selectedEpisodes);
   }

   /**
    * Counts explicit map entries only and ignores the selectAll flag.
    */
   public final int getSelectedCount() {
      return this.selectedEpisodes.size();
   }

   public final boolean isAllSelected() {
      // With selectAll off, explicit selections plus extraCount must equal the item count, and an
      // empty list is never all-selected; for example, 4 plus 1 against 5 items is true.
      return this.selectAll || this.getDataCount() != 0 && this.getSelectedCount() + this.extraCount == this.getDataCount();
   }

   public final void selectAllEpisodes() {
      // The map is rebuilt from scratch with only episodes not yet downloaded, so downloaded ones
      // never enter a select-all.
      this.selectedEpisodes.clear();

      for (Episode episode : this.items) {
         if (!this.isDownloaded(episode)) {
            this.selectedEpisodes.append(episode.getEpisodeId(), episode);
         }
      }

   }

   /**
    * Turning select-all on fills the map and sums the sizes; for example, pending episodes of 10,
    * 20 and 30 give totalSize 60. Turning it off empties the map and resets totalSize to 0.
    */
   public final void setSelectAll(boolean selectAll) {
      this.selectAll = selectAll;
      float total = 0.0F;
      if (selectAll) {
         this.selectAllEpisodes();

         Iterator<Episode> iterator = this.getSelectedEpisodes().iterator();

         while (iterator.hasNext()) {
            total += iterator.next().getSize();
         }
      } else {
         this.selectedEpisodes.clear();
      }

      this.totalSize = total;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      BaseListAdapter.BaseViewHolder viewHolder = (BaseListAdapter.BaseViewHolder)holder;
      // An empty payload list means a full bind. Otherwise only a first payload equal to
      // CLICK_PAYLOAD rebinds the checkbox, and any other payload leaves the view as it is.
      if (payloads.isEmpty()) {
         super.onBindViewHolder(viewHolder, position, payloads);
      } else {
         Episode item = (Episode)this.getItem(position);
         if (item != null && NullChecks.areEqual(payloads.get(0), CLICK_PAYLOAD)) {
            ((MultiDownloadAdapter.ItemViewHolder)viewHolder).bindCheckbox(item);
         }
      }

   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      BaseListAdapter.BaseViewHolder viewHolder = (BaseListAdapter.BaseViewHolder)holder;
      NullChecks.checkNotNullParameter(viewHolder, "holder");
      Episode item = (Episode)this.getItem(position);
      // A null item leaves the holder unbound.
      if (item != null) {
         ((MultiDownloadAdapter.ItemViewHolder)viewHolder).bind(item);
      }

   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      RecyclerView.ViewHolder viewholder;
      // Footer rows get no click listener; item rows send their clicks to this adapter's onClick.
      if (viewType == VIEW_TYPE_FOOTER) {
         viewholder = new MultiDownloadAdapter.FooterViewHolder(inflater.inflate(io.kakaopage.page.R.layout.kg_footer_multidownload, parent, false));
      } else {
         viewholder = new MultiDownloadAdapter.ItemViewHolder(inflater.inflate(io.kakaopage.page.R.layout.kg_item_download, parent, false));
         viewholder.itemView.setOnClickListener(this);
      }
      return viewholder;
   }

   @Override
   public void onClick(View view) {
      Object payload = CLICK_PAYLOAD;
      Integer id;
      if (view != null) {
         id = view.getId();
      } else {
         id = null;
      }

      // Only clicks on the item container id are handled. A null view or any other id is ignored
      // entirely, and the outer listener is not called.
      if (id != null && id == R.id.clDownloadItem) {
         int adapterPosition = AppUtilsKt.getAdapterPositionOf(this.recyclerView, view);
         Episode item = (Episode)this.getItem(adapterPosition);
         if (item != null) {
            float episodeSize = item.getSize();
            Logger.log("####", StringUtils.builder("onClick ").append(this.selectAll).append(' ').append(item).toString());
            // Leaving select-all mode first turns the selection into explicit entries, so the
            // toggle below works on the map alone.
            if (this.selectAll) {
               this.selectAllEpisodes();
               this.selectAll = false;
            }

            // selectAll is already false here, so isSelected reflects only the map.
            if (this.isSelected(item.getEpisodeId())) {
               this.totalSize -= episodeSize;
               this.selectedEpisodes.remove(item.getEpisodeId());
               this.notifyItemChanged(adapterPosition, payload);
               // The checkbox on the clicked view is also set directly, besides the payload
               // rebind.
               CheckBox checkBox = (CheckBox)view.findViewById(io.kakaopage.page.R.id.cbDownloadEpisode);
               NullChecks.checkNotNullExpressionValue(checkBox, "v.cbDownloadEpisode");
               checkBox.setChecked(false);
               // Keeps the running total from going negative; for example, 0.0 minus 5.0 is reset
               // to 0.
               if (this.totalSize < 0) {
                  this.totalSize = 0.0F;
               }
            } else {
               this.totalSize += episodeSize;
               this.selectedEpisodes.append(item.getEpisodeId(), item);
               this.notifyItemChanged(adapterPosition, payload);
               CheckBox checkBox = (CheckBox)view.findViewById(io.kakaopage.page.R.id.cbDownloadEpisode);
               NullChecks.checkNotNullExpressionValue(checkBox, "v.cbDownloadEpisode");
               checkBox.setChecked(true);
            }
         }

         // The outer listener runs after the selection and total have changed, and it runs even
         // when no episode is found at the position.
         View.OnClickListener listener = this.clickListener;
         if (listener != null) {
            listener.onClick(view);
         }
      }

   }

   public final class FooterViewHolder extends BaseListAdapter.BaseViewHolder<Episode> {
      public HashMap viewCache;

      public FooterViewHolder(View itemView) {
         super(itemView);
      }

      @Override
      public View findCachedViewById(int id) {
         // The cache is created lazily and each id is looked up once, then reused. A missing
         // container returns null without caching. A null lookup result is stored, but because get
         // then returns null the lookup is retried next time.
         if (this.viewCache == null) {
            this.viewCache = new HashMap();
         }

         View view = (View)this.viewCache.get(id);
         if (view == null) {
            View containerView = this.containerView;
            if (containerView == null) {
               return null;
            }
            view = containerView.findViewById(id);
            this.viewCache.put(id, view);
         }
         return view;
      }
   }

   /**
    * Two singleton layouts. bind matches against the INSTANCE fields, so a separately constructed
    * GridType or ListType is rejected with NoWhenBranchMatchedException.
    */
   public static abstract class AdapterType {

      public AdapterType(ConstructorMarker marker) {
      }

      public static final class GridType extends MultiDownloadAdapter.AdapterType {
         public static final MultiDownloadAdapter.AdapterType.GridType INSTANCE = new MultiDownloadAdapter.AdapterType.GridType();

         public GridType() {
            super((ConstructorMarker)null);
         }
      }

      public static final class ListType extends MultiDownloadAdapter.AdapterType {
         public static final MultiDownloadAdapter.AdapterType.ListType INSTANCE = new MultiDownloadAdapter.AdapterType.ListType();

         public ListType() {
            super((ConstructorMarker)null);
         }
      }
   }

   public final class ItemViewHolder extends BaseListAdapter.BaseViewHolder<Episode> {
      public HashMap viewCache;

      public ItemViewHolder(View itemView) {
         super(itemView);
      }

      @Override
      public void bind(Episode item) {
         NullChecks.checkNotNullParameter(item, "item");
         TextView tvDownloadEpisodeTitle = (TextView)this.findCachedViewById(io.kakaopage.page.R.id.tvDownloadEpisodeTitle);
         NullChecks.checkNotNullExpressionValue(tvDownloadEpisodeTitle, "tvDownloadEpisodeTitle");
         tvDownloadEpisodeTitle.setText(item.getTitle());
         TextView tvDownloadEpisodeInfo = (TextView)this.findCachedViewById(io.kakaopage.page.R.id.tvDownloadEpisodeInfo);
         NullChecks.checkNotNullExpressionValue(tvDownloadEpisodeInfo, "tvDownloadEpisodeInfo");
         String info;
         AdapterType type = adapterType;
         // The list layout shows the formatted size, " | ", and the sale start date; the grid
         // layout shows the size only.
         if (NullChecks.areEqual(type, AdapterType.ListType.INSTANCE)) {
            info = FileSizeFormatter.formatSize(item.getSize()) + " | " + DateTimeUtil.Companion.formatDefaultDate(item.getStartSaleDt());
         } else {
            if (!NullChecks.areEqual(type, AdapterType.GridType.INSTANCE)) {
               throw new NoWhenBranchMatchedException();
            }

            info = FileSizeFormatter.formatSize(item.getSize());
         }

         tvDownloadEpisodeInfo.setText(info);
         ImageView ivFree = (ImageView)this.findCachedViewById(io.kakaopage.page.R.id.ivFree);
         NullChecks.checkNotNullExpressionValue(ivFree, "ivFree");
         int visibility;
         // The badge appears only for free episodes and only while showFreeBadge is true.
         if (item.isFree() && showFreeBadge) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         ivFree.setVisibility(visibility);
         this.bindCheckbox(item);
      }

      public final void bindCheckbox(Episode item) {
         NullChecks.checkNotNullParameter(item, "item");
         CheckBox cbDownloadEpisode = (CheckBox)this.findCachedViewById(io.kakaopage.page.R.id.cbDownloadEpisode);
         NullChecks.checkNotNullExpressionValue(cbDownloadEpisode, "cbDownloadEpisode");
         // Downloaded episodes get a disabled checkbox and an unclickable row, and their label
         // always shows the downloaded text.
         cbDownloadEpisode.setEnabled(!isDownloaded(item));
         ConstraintLayout clDownloadItem = (ConstraintLayout)this.findCachedViewById(io.kakaopage.page.R.id.clDownloadItem);
         NullChecks.checkNotNullExpressionValue(clDownloadItem, "clDownloadItem");
         clDownloadItem.setClickable(!isDownloaded(item));
         if (isDownloaded(item)) {
            CheckBox checkBox = (CheckBox)this.findCachedViewById(io.kakaopage.page.R.id.cbDownloadEpisode);
            NullChecks.checkNotNullExpressionValue(checkBox, "cbDownloadEpisode");
            checkBox.setChecked(false);
            TextView tvDownloadState = (TextView)this.findCachedViewById(io.kakaopage.page.R.id.tvDownloadState);
            NullChecks.checkNotNullExpressionValue(tvDownloadState, "tvDownloadState");
            tvDownloadState.setText(MultiDownloadAdapter.this.context.getString(io.kakaopage.page.R.string.multidownload_list_downloaded));
         } else {
            CheckBox checkBox = (CheckBox)this.findCachedViewById(io.kakaopage.page.R.id.cbDownloadEpisode);
            NullChecks.checkNotNullExpressionValue(checkBox, "cbDownloadEpisode");
            // The checked state follows isSelected, so select-all mode checks every pending row.
            checkBox.setChecked(isSelected(item.getEpisodeId()));
            TextView tvDownloadState = (TextView)this.findCachedViewById(io.kakaopage.page.R.id.tvDownloadState);
            NullChecks.checkNotNullExpressionValue(tvDownloadState, "tvDownloadState");
            String state;
            // Only paid episodes with an expiry date get a state label; free or undated episodes
            // show an empty label.
            if (!item.isFree() && item.getExpireAt() != null) {
               // a paid episode still within its expiry shows as purchased
               boolean purchased = false;
               // An episode counts as purchased when ExpiryPolicy does not report it as owned and
               // its expiry is now or later. An owned episode goes on to the expiry check instead:
               // an expiry one hour past shows the expired label, and a future one shows nothing.
               if (!ExpiryPolicy.INSTANCE.isOwned(item) && item.getExpireAt() != null) {
                  Date expireAt = item.getExpireAt();
                  NullChecks.checkNotNull(expireAt);
                  purchased = expireAt.getTime() >= System.currentTimeMillis();
               }

               if (purchased) {
                  state = MultiDownloadAdapter.this.context.getString(io.kakaopage.page.R.string.multidownload_list_purchased);
                  NullChecks.checkNotNullExpressionValue(state, "context.getString(R.stri\u2026idownload_list_purchased)");
               } else if (item.getExpireAt() != null) {
                  Date expireAt = item.getExpireAt();
                  NullChecks.checkNotNull(expireAt);
                  if (expireAt.getTime() < System.currentTimeMillis()) {
                     state = MultiDownloadAdapter.this.context.getString(io.kakaopage.page.R.string.multidownload_list_expired);
                     NullChecks.checkNotNullExpressionValue(state, "context.getString(R.stri\u2026ltidownload_list_expired)");
                  } else {
                     state = "";
                  }
               } else {
                  state = "";
               }
            } else {
               state = "";
            }

            tvDownloadState.setText(state);
         }
      }

      @Override
      public View findCachedViewById(int id) {
         // Same lazy per-id cache as the footer holder: a missing container gives null, and null
         // lookups are retried on later calls.
         if (this.viewCache == null) {
            this.viewCache = new HashMap();
         }

         View view = (View)this.viewCache.get(id);
         if (view == null) {
            View containerView = this.containerView;
            if (containerView == null) {
               return null;
            }
            view = containerView.findViewById(id);
            this.viewCache.put(id, view);
         }
         return view;
      }
   }
}
