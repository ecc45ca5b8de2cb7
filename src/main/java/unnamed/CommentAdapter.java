/*
 * Binds Comment rows and an error footer in a RecyclerView. onCreateViewHolder picks a
 * CommentHolder or an ErrorFooterHolder by view type and wires the shared click listener. The
 * two-argument onBindViewHolder does a full bind, while the payload overload applies targeted
 * updates for the LIKE, DELETE and ERROR marker objects. parentId switches between a top-level
 * list and a reply thread whose first row is the parent comment, and footerVisible decides whether
 * the footer shows. Both holders cache their child views by id.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import io.kakaopage.page.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kt.base.BaseApplication;
import kt.data.Account;
import kt.net.model.Comment;

public final class CommentAdapter extends BaseListAdapter<Comment> {
   /**
    * Identity markers passed as change payloads; the payload overload compares the first payload
    * against them to pick which partial update to run.
    */
   public static final Object LIKE_PAYLOAD = new Object();
   public static final Object DELETE_PAYLOAD = new Object();
   public static final Object ERROR_PAYLOAD = new Object();
   /**
    * Read on every footer bind, both full and ERROR_PAYLOAD, so after it changes the footer row
    * must be rebound for the change to show.
    */
   public boolean footerVisible;
   /**
    * Above zero, the list is a reply thread under the comment with this id: row 0 keeps the
    * default look and later rows get reply styling. At zero or below, every row is top level and
    * more views get click handling. DELETE also compares it with item ids.
    */
   public final long parentId;

   public CommentAdapter(Context context, RecyclerView recyclerView, View.OnClickListener listener, long parentId, int flags) {
      super(context, recyclerView, listener, 0, 1);
      NullChecks.checkNotNullParameter(context, "context");
      this.parentId = parentId;
      long currentTimeMillis = System.currentTimeMillis();
      long serverOffset = ServerClock.serverTime;
      // compares the device clock with the last known server time
      if (serverOffset > 0L) {
         long drift = currentTimeMillis - (SystemClock.elapsedRealtime() - ServerClock.elapsedBase + serverOffset);
         if (1L <= drift && 100000L > drift) {
            Settings.Global.getInt(BaseApplication.getInstance().getContentResolver(), "auto_time", 0);
         }
      } else {
         Math.max(currentTimeMillis, PrefsUtil.getLong(BaseApplication.getInstance(), "banila", 0L));
      }
   }

   /**
    * Full bind. A CommentHolder is reset from any collapsed or deleted look and then filled from
    * its item, and an ErrorFooterHolder is shown or collapsed according to footerVisible. Other
    * holder types and null items are left untouched.
    */
   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      RecyclerView.ViewHolder baseHolder = holder;
      NullChecks.checkNotNullParameter(baseHolder, "holder");
      if (baseHolder instanceof CommentHolder) {
         Comment item = (Comment) getItem(position);
         if (item != null) {
            CommentHolder commentHolder = (CommentHolder) baseHolder;
            NullChecks.checkNotNullParameter(item, "item");
            int clItemComment = R.id.clItemComment;
            ViewGroup commentLayout = (ConstraintLayout) commentHolder.findViewById(clItemComment);
            NullChecks.checkNotNullExpressionValue(commentLayout, "clItemComment");
            // Selected marks the signed-in user's own comment: it needs both a login and equal
            // user ids, so a logged-out viewer never sees a selected row.
            commentLayout.setSelected(Account.isLoggedIn() && NullChecks.areEqual(Account.getUserId(), item.getUserId()));
            ViewGroup itemLayout = (ConstraintLayout) commentHolder.findViewById(clItemComment);
            // A recycled holder may have been collapsed to height 0 and GONE by a DELETE payload,
            // so its height and visibility are restored before any content is bound.
            itemLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemLayout.setVisibility(View.VISIBLE);
            // When getBlock() equals the literal compared here, the row shows only the deleted
            // label. Otherwise this branch re-shows every view that showDeletedState hides and
            // hides tvCommentDeleted, which undoes a deleted look left on a recycled holder.
            if (NullChecks.areEqual(item.getBlock(), "")) {
               commentHolder.showDeletedState();
            } else {
               int ivCommentReplyArrow = R.id.ivCommentReplyArrow;
               ImageView replyArrow = (ImageView) commentHolder.findViewById(ivCommentReplyArrow);
               NullChecks.checkNotNullExpressionValue(replyArrow, "ivCommentReplyArrow");
               replyArrow.setVisibility(View.VISIBLE);
               View componentGroup = (Group) commentHolder.findViewById(R.id.grpCommentComponent);
               NullChecks.checkNotNullExpressionValue(componentGroup, "grpCommentComponent");
               componentGroup.setVisibility(View.VISIBLE);
               int tvCommentTitle = R.id.tvCommentTitle;
               TextView titleView = (TextView) commentHolder.findViewById(tvCommentTitle);
               NullChecks.checkNotNullExpressionValue(titleView, "tvCommentTitle");
               titleView.setVisibility(View.VISIBLE);
               ImageView moreButton = (ImageView) commentHolder.findViewById(R.id.ivCommentMore);
               NullChecks.checkNotNullExpressionValue(moreButton, "ivCommentMore");
               moreButton.setVisibility(View.VISIBLE);
               int tvCommentLikeCount = R.id.tvCommentLikeCount;
               TextView likeCountView = (TextView) commentHolder.findViewById(tvCommentLikeCount);
               NullChecks.checkNotNullExpressionValue(likeCountView, "tvCommentLikeCount");
               likeCountView.setVisibility(View.VISIBLE);
               int tvCommentReplyCount = R.id.tvCommentReplyCount;
               TextView replyCountView = (TextView) commentHolder.findViewById(tvCommentReplyCount);
               NullChecks.checkNotNullExpressionValue(replyCountView, "tvCommentReplyCount");
               replyCountView.setVisibility(View.VISIBLE);
               int ivCommentBestIcon = R.id.ivCommentBestIcon;
               ImageView bestIcon = (ImageView) commentHolder.findViewById(ivCommentBestIcon);
               NullChecks.checkNotNullExpressionValue(bestIcon, "ivCommentBestIcon");
               bestIcon.setVisibility(View.VISIBLE);
               TextView deletedView = (TextView) commentHolder.findViewById(R.id.tvCommentDeleted);
               NullChecks.checkNotNullExpressionValue(deletedView, "tvCommentDeleted");
               deletedView.setVisibility(View.GONE);
               TextView titleText = (TextView) commentHolder.findViewById(tvCommentTitle);
               NullChecks.checkNotNullExpressionValue(titleText, "tvCommentTitle");
               titleText.setText(item.getEpisodeTitle());
               TextView timeView = (TextView) commentHolder.findViewById(R.id.tvCommentTime);
               NullChecks.checkNotNullExpressionValue(timeView, "tvCommentTime");
               Date created = item.getCreated();
               String timeText;
               // Without a creation date the time field is blanked, so a recycled holder does not
               // keep its old text.
               if (created != null) {
                  timeText = DateTimeUtil.DateTimePeriod.formatPeriod(DateTimeUtil.Companion.periodSince(created), context, false, false, 6);
               } else {
                  timeText = "";
               }
               timeView.setText(timeText);
               TextView commentView = (TextView) commentHolder.findViewById(R.id.tvComment);
               NullChecks.checkNotNullExpressionValue(commentView, "tvComment");
               commentView.setText(item.getComment());
               TextView writerView = (TextView) commentHolder.findViewById(R.id.tvCommentWriter);
               NullChecks.checkNotNullExpressionValue(writerView, "tvCommentWriter");
               String nickname = item.getNickname();
               writerView.setText(nickname == null ? "Anonymous" : nickname);
               TextView likeStateView = (TextView) commentHolder.findViewById(tvCommentLikeCount);
               NullChecks.checkNotNullExpressionValue(likeStateView, "tvCommentLikeCount");
               likeStateView.setSelected(item.isLike());
               if (parentId == item.getId()) {
                  NullChecks.checkNotNullParameter("parent comment is in bindComment: " + item, "msg");
               }
               TextView likeTextView = (TextView) commentHolder.findViewById(tvCommentLikeCount);
               NullChecks.checkNotNullExpressionValue(likeTextView, "tvCommentLikeCount");
               // A count of 0 or less, negatives included, shows the common_like label instead of
               // a number; a positive count goes through formatCompactCount. The LIKE payload path
               // applies the same rule.
               likeTextView.setText(item.getLikeCount() <= 0 ? context.getString(R.string.common_like)
                     : AppUtilsKt.formatCompactCount(item.getLikeCount()));
               TextView likeButton = (TextView) commentHolder.findViewById(tvCommentLikeCount);
               NullChecks.checkNotNullExpressionValue(likeButton, "tvCommentLikeCount");
               likeButton.setVisibility(View.VISIBLE);
               // Reply styling applies only in a thread and never to row 0, which holds the
               // parent. For example, with parentId 42, position 0 takes the default branch, while
               // position 3 gets the reply background and the arrow, and its title, reply count
               // and best icon are hidden.
               if (parentId > 0L && position != 0) {
                  ((ConstraintLayout) commentHolder.findViewById(clItemComment)).setBackgroundResource(R.drawable.comment_cell_bg_reply);
                  TextView replyTitle = (TextView) commentHolder.findViewById(tvCommentTitle);
                  NullChecks.checkNotNullExpressionValue(replyTitle, "tvCommentTitle");
                  replyTitle.setVisibility(View.GONE);
                  TextView hiddenReplyCount = (TextView) commentHolder.findViewById(tvCommentReplyCount);
                  NullChecks.checkNotNullExpressionValue(hiddenReplyCount, "tvCommentReplyCount");
                  hiddenReplyCount.setVisibility(View.GONE);
                  ImageView hiddenBestIcon = (ImageView) commentHolder.findViewById(ivCommentBestIcon);
                  NullChecks.checkNotNullExpressionValue(hiddenBestIcon, "ivCommentBestIcon");
                  hiddenBestIcon.setVisibility(View.GONE);
                  ImageView shownReplyArrow = (ImageView) commentHolder.findViewById(ivCommentReplyArrow);
                  NullChecks.checkNotNullExpressionValue(shownReplyArrow, "ivCommentReplyArrow");
                  shownReplyArrow.setVisibility(View.VISIBLE);
                  TextView hiddenTitle = (TextView) commentHolder.findViewById(tvCommentTitle);
                  NullChecks.checkNotNullExpressionValue(hiddenTitle, "tvCommentTitle");
                  hiddenTitle.setVisibility(View.GONE);
               } else {
                  // Default styling, used for every row of a top-level list and for row 0 of a
                  // thread.
                  NullChecks.checkNotNullParameter(item, "item");
                  ((ConstraintLayout) commentHolder.findViewById(clItemComment))
                        .setBackgroundResource(R.drawable.comment_cell_bg_default);
                  TextView shownReplyCount = (TextView) commentHolder.findViewById(tvCommentReplyCount);
                  NullChecks.checkNotNullExpressionValue(shownReplyCount, "tvCommentReplyCount");
                  shownReplyCount.setVisibility(View.VISIBLE);
                  ImageView hiddenReplyArrow = (ImageView) commentHolder.findViewById(ivCommentReplyArrow);
                  NullChecks.checkNotNullExpressionValue(hiddenReplyArrow, "ivCommentReplyArrow");
                  hiddenReplyArrow.setVisibility(View.GONE);
                  ImageView bestIconView = (ImageView) commentHolder.findViewById(ivCommentBestIcon);
                  NullChecks.checkNotNullExpressionValue(bestIconView, "ivCommentBestIcon");
                  // 0 and 8 are View.VISIBLE and View.GONE, so the best icon shows only for items
                  // flagged as best.
                  bestIconView.setVisibility(item.isBest() ? 0 : 8);
                  // Zero replies shows the common_reply label; any other count, negatives
                  // included, goes through formatCompactCount.
                  if (item.getReplyCount() == 0) {
                     TextView replyCountText = (TextView) commentHolder.findViewById(tvCommentReplyCount);
                     NullChecks.checkNotNullExpressionValue(replyCountText, "tvCommentReplyCount");
                     replyCountText.setText(context.getString(R.string.common_reply));
                  } else {
                     TextView replyCountText = (TextView) commentHolder.findViewById(tvCommentReplyCount);
                     NullChecks.checkNotNullExpressionValue(replyCountText, "tvCommentReplyCount");
                     replyCountText.setText(AppUtilsKt.formatCompactCount(item.getReplyCount()));
                  }
               }
            }
         }
      } else if (baseHolder instanceof ErrorFooterHolder) {
         ErrorFooterHolder footerHolder = (ErrorFooterHolder) baseHolder;
         // Zeroing the height as well as hiding the view keeps a hidden footer from taking any
         // space; the ERROR payload path repeats exactly this logic.
         if (footerVisible) {
            LinearLayout llErrorFooter = (LinearLayout) footerHolder.findViewById(R.id.llErrorFooter);
            llErrorFooter.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            llErrorFooter.setVisibility(View.VISIBLE);
         } else {
            LinearLayout llErrorFooter = (LinearLayout) footerHolder.findViewById(R.id.llErrorFooter);
            llErrorFooter.getLayoutParams().height = 0;
            llErrorFooter.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Any view type other than VIEW_TYPE_FOOTER gets a comment row, and all clickable views share
    * the one clickListener.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      NullChecks.checkNotNullParameter(parent, "parent");
      RecyclerView.ViewHolder viewHolder;
      if (viewType != VIEW_TYPE_FOOTER) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_item_comment, parent, false);
         NullChecks.checkNotNullExpressionValue(view, "LayoutInflater.from(pare\u2026m_comment, parent, false)");
         CommentHolder holder = new CommentHolder(view);
         viewHolder = holder;
         ((ImageView) holder.findViewById(R.id.ivCommentMore)).setOnClickListener(clickListener);
         ((TextView) holder.findViewById(R.id.tvCommentLikeCount)).setOnClickListener(clickListener);
         // The more button and the like count always take the listener. Comment text, title,
         // writer and reply count are wired only in a top-level list, so in a reply thread tapping
         // them triggers nothing from this adapter.
         if (parentId <= 0L) {
            ((TextView) holder.findViewById(R.id.tvComment)).setOnClickListener(clickListener);
            ((TextView) holder.findViewById(R.id.tvCommentTitle)).setOnClickListener(clickListener);
            ((TextView) holder.findViewById(R.id.tvCommentWriter)).setOnClickListener(clickListener);
            ((TextView) holder.findViewById(R.id.tvCommentReplyCount)).setOnClickListener(clickListener);
         }
      } else {
         // The retry button is the only footer view given the listener.
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kg_series_error_footer, parent, false);
         NullChecks.checkNotNullExpressionValue(view, "LayoutInflater.from(pare\u2026or_footer, parent, false)");
         ErrorFooterHolder holder = new ErrorFooterHolder(view);
         viewHolder = holder;
         ((TextView) holder.findViewById(R.id.btnRetry)).setOnClickListener(clickListener);
      }
      return viewHolder;
   }

   /**
    * Partial bind driven by the first payload only; if several payloads were merged for one
    * change, the rest are ignored.
    */
   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      RecyclerView.ViewHolder baseHolder = holder;
      if (payloads.isEmpty()) {
         // With no payload this defers to the superclass; RecyclerView.Adapter's own version of
         // this method runs the full two-argument bind.
         super.onBindViewHolder(baseHolder, position, payloads);
      } else {
         Object payload = payloads.get(0);
         if (NullChecks.areEqual(payload, LIKE_PAYLOAD)) {
            Comment item = (Comment) getItem(position);
            if (item != null) {
               // The instanceof test turns a holder of another type into null, so a mismatched
               // payload is skipped instead of throwing ClassCastException.
               CommentHolder commentHolder = (CommentHolder) (!(baseHolder instanceof CommentHolder) ? null : baseHolder);
               if (commentHolder != null) {
                  NullChecks.checkNotNullParameter(item, "item");
                  TextView likeView = (TextView) commentHolder.findViewById(R.id.tvCommentLikeCount);
                  likeView.setSelected(item.isLike());
                  likeView.setText(item.getLikeCount() <= 0 ? likeView.getContext().getString(R.string.common_like)
                        : AppUtilsKt.formatCompactCount(item.getLikeCount()));
               }
            }
         } else if (NullChecks.areEqual(payload, DELETE_PAYLOAD)) {
            Comment item = (Comment) getItem(position);
            if (item != null) {
               // A deleted parent comment stays in place with its deleted label, so the thread
               // keeps its head row. Any other deleted row is collapsed to height 0 and GONE,
               // which the full bind undoes if the holder is reused.
               if (parentId == item.getId()) {
                  CommentHolder commentHolder = (CommentHolder) (!(baseHolder instanceof CommentHolder) ? null : baseHolder);
                  if (commentHolder != null) {
                     commentHolder.showDeletedState();
                  }
               } else {
                  CommentHolder commentHolder = (CommentHolder) (!(baseHolder instanceof CommentHolder) ? null : baseHolder);
                  if (commentHolder != null) {
                     ViewGroup clItemComment = (ConstraintLayout) commentHolder.findViewById(R.id.clItemComment);
                     clItemComment.getLayoutParams().height = 0;
                     clItemComment.setVisibility(View.GONE);
                  }
               }
               // The confirmation toast runs whenever the item is non-null, even if no holder was
               // updated, and it falls back to the application context when the adapter has none.
               Context toastContext = this.context;
               try {
                  if (toastContext == null) {
                     toastContext = BaseApplication.getContext();
                  }
                  Toast toast;
                  // On API level 25 (N_MR1) the toast is built through SafeToast from the resolved
                  // message text; every other level uses Toast.makeText with the resource id.
                  if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                     NullChecks.checkNotNullParameter(toastContext, "context");
                     toast = SafeToast.makeText(toastContext, toastContext.getResources().getText(R.string.common_deleted_msg), Toast.LENGTH_SHORT);
                  } else {
                     toast = Toast.makeText(toastContext, R.string.common_deleted_msg, Toast.LENGTH_SHORT);
                  }
                  toast.show();
               } catch (Exception e) {
                  // a failed toast is ignored
               }
            }
         } else if (NullChecks.areEqual(payload, ERROR_PAYLOAD) && baseHolder instanceof ErrorFooterHolder) {
            // ERROR_PAYLOAD acts only on a footer holder; sent to a comment row it does nothing.
            ErrorFooterHolder footerHolder = (ErrorFooterHolder) baseHolder;
            if (footerVisible) {
               LinearLayout llErrorFooter = (LinearLayout) footerHolder.findViewById(R.id.llErrorFooter);
               llErrorFooter.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
               llErrorFooter.setVisibility(View.VISIBLE);
            } else {
               LinearLayout llErrorFooter = (LinearLayout) footerHolder.findViewById(R.id.llErrorFooter);
               llErrorFooter.getLayoutParams().height = 0;
               llErrorFooter.setVisibility(View.GONE);
            }
         }
      }
   }

   /**
    * Footer row holder; findViewById memoizes lookups in viewCache, keyed by the boxed id and
    * created on first use.
    */
   public final class ErrorFooterHolder extends RecyclerView.ViewHolder {
      public HashMap viewCache;

      public ErrorFooterHolder(View itemView) {
         super(itemView);
         NullChecks.checkNotNullParameter(itemView, "itemView");
      }

      /**
       * A lookup that finds nothing is stored as null and so is searched again next time; with a
       * null itemView, nothing is cached and null is returned.
       */
      public View findViewById(int id) {
         if (viewCache == null) {
            viewCache = new HashMap<>();
         }
         View view = (View) viewCache.get(id);
         if (view == null) {
            View containerView = this.itemView;
            if (containerView == null) {
               return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
         }
         return view;
      }
   }

   /**
    * Comment row holder with the same lazy view cache as ErrorFooterHolder, plus showDeletedState.
    */
   public final class CommentHolder extends RecyclerView.ViewHolder {
      public HashMap viewCache;

      public CommentHolder(View itemView) {
         super(itemView);
         NullChecks.checkNotNullParameter(itemView, "itemView");
      }

      public View findViewById(int id) {
         if (viewCache == null) {
            viewCache = new HashMap<>();
         }
         View view = (View) viewCache.get(id);
         if (view == null) {
            View containerView = this.itemView;
            if (containerView == null) {
               return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
         }
         return view;
      }

      /**
       * Hides every content view and shows only tvCommentDeleted. The full bind's non-deleted
       * branch reverses exactly this set, so the two must stay in step when views are added.
       */
      public final void showDeletedState() {
         ImageView replyArrow = (ImageView) findViewById(R.id.ivCommentReplyArrow);
         NullChecks.checkNotNullExpressionValue(replyArrow, "ivCommentReplyArrow");
         replyArrow.setVisibility(View.GONE);
         View componentGroup = (Group) findViewById(R.id.grpCommentComponent);
         NullChecks.checkNotNullExpressionValue(componentGroup, "grpCommentComponent");
         componentGroup.setVisibility(View.GONE);
         TextView titleView = (TextView) findViewById(R.id.tvCommentTitle);
         NullChecks.checkNotNullExpressionValue(titleView, "tvCommentTitle");
         titleView.setVisibility(View.GONE);
         ImageView moreButton = (ImageView) findViewById(R.id.ivCommentMore);
         NullChecks.checkNotNullExpressionValue(moreButton, "ivCommentMore");
         moreButton.setVisibility(View.GONE);
         TextView likeCountView = (TextView) findViewById(R.id.tvCommentLikeCount);
         NullChecks.checkNotNullExpressionValue(likeCountView, "tvCommentLikeCount");
         likeCountView.setVisibility(View.GONE);
         TextView replyCountView = (TextView) findViewById(R.id.tvCommentReplyCount);
         NullChecks.checkNotNullExpressionValue(replyCountView, "tvCommentReplyCount");
         replyCountView.setVisibility(View.GONE);
         ImageView bestIcon = (ImageView) findViewById(R.id.ivCommentBestIcon);
         NullChecks.checkNotNullExpressionValue(bestIcon, "ivCommentBestIcon");
         bestIcon.setVisibility(View.GONE);
         TextView deletedView = (TextView) findViewById(R.id.tvCommentDeleted);
         NullChecks.checkNotNullExpressionValue(deletedView, "tvCommentDeleted");
         deletedView.setVisibility(View.VISIBLE);
      }
   }
}
