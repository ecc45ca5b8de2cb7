/*
 * Inflates and drives the panel shown at the end of a viewer episode: a share button, the average
 * rating with a rating popup, up to three comments and spacing that depends on paging mode.
 * Callers set data and currentEpisode, then call updateContent to fill the title and ratings and
 * hide the loading view. Each invalidate re-reads the layout height to pick paging mode and
 * redraws the comment slots from data. Clicks arrive at onClick, which shares, opens rating popups
 * that end in postRating, or opens the comments screen, and then passes the click on to the
 * optional listener.
 */
package kt.viewer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import io.kakaopage.page.R
import io.reactivex.android.schedulers.AndroidSchedulers
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kt.activity.ContainerActivity
import kt.base.BaseActivity
import kt.data.Account
import kt.fragment.SeriesCommentsFragment
import kt.net.model.Comment
import kt.net.model.CommentData
import kt.net.model.ContentState
import kt.net.model.Episode
import kt.net.model.RateInfo
import kt.net.model.ViewerEndData
import kt.util.GLocale
import kt.util.PopupDialogUtils
import kt.view.LoadingView
import unnamed.ApiClient
import unnamed.CommentItemClickListener
import unnamed.DeepLinkUrls
import unnamed.Logger
import unnamed.PageEventTracker
import unnamed.RatingPostFailedConsumer
import unnamed.RatingPostedConsumer
import unnamed.ShareUtils
import unnamed.ViewerOptions
import unnamed.dpToPx
import unnamed.formatCompactCount

/**
 * The listener parameter is an outside click handler that receives each click after this view's
 * own handling in onClick.
 */
class ViewerEndViewFirst @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    var listener: View.OnClickListener? = null
) : FrameLayout(
    context, attrs, defStyleAttr
), View.OnClickListener {
    /**
     * While null, updateContent skips the title, ratings and loading view, and invalidate shows
     * the comment area as if there were no comments.
     */
    var data: ViewerEndData? = null
    /**
     * Supplies the ids for sharing, rating, comments and event metadata; while null, those clicks
     * do nothing here and are only forwarded to listener.
     */
    var currentEpisode: Episode? = null
    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == com.neobazar.webcomics.R.id.ivShareEpisode) {
            Logger.debug(TAG, "share episode clicked")
            // Sharing happens only with a current episode; the link is built from its
            // representationId and episodeId.
            if (currentEpisode != null) {
                val ep = currentEpisode!!
                ShareUtils.share(
                    context,
                    context.getString(R.string.viewer_share_modal_title),
                    data?.content?.title,
                    ep.title,
                    DeepLinkUrls.companion.buildViewerUrl(ep.representationId, ep.episodeId)
                )

                // The event metadata carries the current content and episode ids from mMetaMap.
                PageEventTracker.INSTANCE.sendEvent(pageViewName, "share", "click", mMetaMap)
            }
        } else if (viewId == com.neobazar.webcomics.R.id.vRating || viewId == com.neobazar.webcomics.R.id.rbAverageRating || viewId == com.neobazar.webcomics.R.id.tvAverageRating || viewId == com.neobazar.webcomics.R.id.ivRatingMore) { //Rating clicked
            Logger.debug(TAG, "rating clicked")
            // All four rating views lead here, and nothing happens without both a current episode
            // and data.rateInfo.
            currentEpisode?.let { ep ->
                Account.requireLogin(context) {
                    data?.rateInfo?.let { rateInfo ->
                        if (rateInfo.isUserRated) {
                            // A user who has rated already sees the already-rated popup first, and
                            // its callback opens the rating popup preset to their earlier rating.
                            PopupDialogUtils.showContentAlreadyRatedPopup((context as BaseActivity).supportFragmentManager) {
                                PopupDialogUtils.showContentRatingPopup(
                                    (context as BaseActivity).supportFragmentManager,
                                    rateInfo.userRating.toInt(), ep.contentId, ep.episodeId
                                ) { df ->
                                    Logger.debug(TAG, "rating popup save clicked")
                                    // Stars are read back from the dialog's rbRating bar and
                                    // doubled to a 10-point scale with a minimum of 1, e.g. 3.5
                                    // stars becomes 7.0 and 0 stars becomes 1.0.
                                    val bar: RatingBar? = df.view!!.findViewById(R.id.rbRating)
                                    if (bar != null) {
                                        postRating(ep.contentId, ep.episodeId, max(1.0f, bar.rating * 2))
                                    }
                                }
                            }
                        } else {
                            // A first-time rater gets the popup preset to 10, the top of the
                            // 10-point scale.
                            PopupDialogUtils.showContentRatingPopup(
                                (context as BaseActivity).supportFragmentManager,
                                10, ep.contentId, ep.episodeId
                            ) { df ->
                                Logger.debug(TAG, "rating popup save clicked")
                                val bar: RatingBar? = df.view!!.findViewById(R.id.rbRating)
                                if (bar != null) {
                                    postRating(ep.contentId, ep.episodeId, max(1.0f, bar.rating * 2))
                                }
                            }
                        }
                    }
                }
            }
        } else if (viewId == com.neobazar.webcomics.R.id.ivCommentMore || viewId == com.neobazar.webcomics.R.id.clItemComment) {
            // Only logging happens in this branch; the click still reaches listener below.
            Logger.debug(TAG, "comment clicked")
        } else if (viewId == com.neobazar.webcomics.R.id.tvGotoWirteCommentBtn || viewId == com.neobazar.webcomics.R.id.ivCommentLanding || viewId == com.neobazar.webcomics.R.id.vCommentLanding) {
            Logger.debug(TAG, "tvGotoWirteCommentBtn clicked")
            // Opens the full comment list with no comment selected; keyboard mode is requested
            // only for the write-comment button.
            openComments(null, viewId == com.neobazar.webcomics.R.id.tvGotoWirteCommentBtn)
        }
        // Runs after every branch, including for ids that match none of them.
        listener?.onClick(v)
    }

    /**
     * The average is rateSummary divided by rateParticipant; a null rateInfo or zero participants
     * leaves both the count and the average at 0.
     */
    private fun setRatings(rateInfo: RateInfo?) {
        var totalRating = 0L
        var rating = 0.0F
        if(rateInfo!= null) {
            totalRating = rateInfo.rateParticipant
            if(rateInfo.rateParticipant != 0L) {
                // For example, a summary of 37 from 5 participants gives 7.4.
                rating = (rateInfo.rateSummary / rateInfo.rateParticipant.toFloat())
            }
        }
        var decimalFormat: DecimalFormat
        try {
            val numberFormat =
                NumberFormat.getNumberInstance(GLocale.locale)
            // If the locale's NumberFormat is not a DecimalFormat, the failed cast is caught and a
            // default DecimalFormat is used instead.
            decimalFormat = numberFormat as DecimalFormat
        } catch (e: Exception) {
            decimalFormat = DecimalFormat()
        }
        // One decimal place, rounded down, so 7.49 shows as 7.4 and 7.99 as 7.9, with the locale's
        // decimal separator.
        decimalFormat.applyPattern("0.0")
        decimalFormat.roundingMode = RoundingMode.FLOOR
        findViewById<TextView>(R.id.tvRatingCount).text = "($totalRating)"
        Logger.debug(TAG, "Rating viewer end $rating after format ${decimalFormat.format(rating)}")
        findViewById<TextView>(R.id.tvAverageRating).text = decimalFormat.format(rating)
        var r = rating
        // NaN or infinite averages reach the bar unchanged.
        if (rating.isNaN() || rating.isInfinite()) {
            // abaikan nilai rating
        } else {
            // Positive values are floored and zero or negative ones ceiled, which truncates toward
            // zero: 7.4 becomes 7.
            r = ceil(rating)
            if (rating > 0.0f) {
                r = floor(rating)
            }
        }
        // Halving maps the 10-point scale onto the five-star bar, so 7 shows as 3.5 stars.
        findViewById<RatingBar>(R.id.rbAverageRating).rating = r.div(2)
    }

    private fun setComments(commentInfo: CommentData?) {
        // A set drops equal comments listed in both best and regular lists, and its insertion
        // order keeps best comments first.
        val comments = mutableSetOf<Comment>()
        commentInfo?.let { commentInfo ->
            findViewById<TextView>(R.id.tvCommentHeading).text = buildString {
                append(context.getString(R.string.common_comments))
                append(" ")
                append("(")
                append(commentInfo.totalCount.formatCompactCount())
                append(")")
            }
            commentInfo.bestComments?.let {comments.addAll(it)}
            commentInfo.comments?.let {comments.addAll(it)}
        }
        // only comments that are not blocked are shown
        val list = comments.filter { it.block == "N" }.toMutableList()
        // High-contrast mode hides all three slots and shows the hidden-comments text, whatever
        // the list holds.
        if (ViewerOptions.highContrastEnabled) {
            findViewById<ImageView>(R.id.ivCommentLanding).visibility = View.VISIBLE
            findViewById<View>(R.id.icComment1).findViewById<ConstraintLayout>(R.id.clItemComment).visibility = View.GONE
            findViewById<View>(R.id.icComment2).findViewById<ConstraintLayout>(R.id.clItemComment).visibility = View.GONE
            findViewById<View>(R.id.icComment3).findViewById<ConstraintLayout>(R.id.clItemComment).visibility = View.GONE
            findViewById<TextView>(R.id.tvCommentHide).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvGotoWirteCommentBtn).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoComment).visibility = View.GONE
        } else {
            // With nothing left after filtering, the no-comment text and the write button replace
            // the slots.
            if (list.isEmpty()) {
                findViewById<ImageView>(R.id.ivCommentLanding).visibility = View.GONE
                findViewById<View>(R.id.icComment1).findViewById<ConstraintLayout>(R.id.clItemComment).visibility = View.GONE
                findViewById<View>(R.id.icComment2).findViewById<ConstraintLayout>(R.id.clItemComment).visibility = View.GONE
                findViewById<View>(R.id.icComment3).findViewById<ConstraintLayout>(R.id.clItemComment).visibility = View.GONE
                findViewById<View>(R.id.vCommentLanding).visibility = View.GONE
                findViewById<TextView>(R.id.tvNoComment).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCommentHide).visibility = View.GONE
                findViewById<TextView>(R.id.tvGotoWirteCommentBtn).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.ivCommentLanding).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCommentHide).visibility = View.GONE
                findViewById<TextView>(R.id.tvNoComment).visibility = View.GONE
                findViewById<TextView>(R.id.tvGotoWirteCommentBtn).visibility = View.GONE
                // The three fixed slots are filled in list order and spare slots are hidden; two
                // comments show slots 1 and 2 and hide slot 3.
                for (i in 0..2) {
                    val item = when (i) {
                        0 -> findViewById<View>(R.id.icComment1)
                        1 -> findViewById<View>(R.id.icComment2)
                        else -> findViewById<View>(R.id.icComment3)
                    }
                    item?.let { view ->
                        if (i < list.size) {
                            val comment = list[i]
                            view.findViewById<ConstraintLayout>(R.id.clItemComment).visibility = View.VISIBLE
                            // A null nickname is shown as "Anonymous".
                            view.findViewById<TextView>(R.id.tvCommentWriter).text = comment.nickname ?: "Anonymous"
                            view.findViewById<TextView>(R.id.tvComment).text = comment.comment
                            view.findViewById<ImageView>(R.id.ivCommentBestIcon).visibility = if (comment.isBest) View.VISIBLE else View.GONE
                            // Each redraw installs a new listener that gets the slot view, the
                            // comment, its index, this view and the whole filtered list.
                            view.findViewById<ConstraintLayout>(R.id.clItemComment).setOnClickListener(
                                CommentItemClickListener(view, comment, i, this, list)
                            )
                        } else {
                            view.findViewById<ConstraintLayout>(R.id.clItemComment).visibility = View.GONE
                        }
                    }
                }

            }
        }

    }

    private fun setEpisodeTitle(episode: Episode?) {
        // A null episode sets the title text to null.
        findViewById<TextView>(R.id.tvEpisodeTitle).text = episode?.title
    }

    /**
     * Rebuilt on each read; with no current episode the map is empty.
     */
    private val mMetaMap: HashMap<String, String>
        private get() {
            val map = HashMap<String, String>()
            if (currentEpisode != null) {
                map["content_id"] = currentEpisode!!.contentId.toString()
                map["episode_id"] = currentEpisode!!.episodeId.toString()
            }
            return map
        }

    /**
     * Paging mode also shows tvNextMoreInfo, which updateContent sets again from comicModeConfig,
     * so whichever of the two runs last decides its visibility. The as? casts skip views whose
     * params are not MarginLayoutParams, and dpToPx turns the dp values into pixels.
     */
    private fun setPagingMode(isPaging: Boolean) {
        if(isPaging) {
            findViewById<TextView>(R.id.tvNextMoreInfo).visibility = View.VISIBLE
            (findViewById<View>(R.id.vDivider1).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 101.dpToPx(context)
            (findViewById<View>(R.id.vDivider2).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 104.dpToPx(context)
            (findViewById<TextView>(R.id.tvCommentHeading).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 40.dpToPx(context)
            (findViewById<View>(R.id.vDivider3).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 40.dpToPx(context)
        } else {
            findViewById<TextView>(R.id.tvNextMoreInfo).visibility = View.GONE
            (findViewById<View>(R.id.vDivider1).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 111.dpToPx(context)
            (findViewById<View>(R.id.vDivider2).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 88.dpToPx(context)
            (findViewById<TextView>(R.id.tvCommentHeading).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 32.dpToPx(context)
            (findViewById<View>(R.id.vDivider3).layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = 32.dpToPx(context)
        }

    }

    /**
     * Used as the page name for the share event.
     */
    val pageViewName: String = "viewer_comment"

    fun openComments(item: Comment?, openTypeKeyboard: Boolean) {
        currentEpisode?.let { ep ->
            Logger.debug(TAG, "viewer end epId: ${ep.episodeId}, ${ep.contentId}")
            // A non-null item passes its id as commentId so that comment is targeted; without a
            // current episode nothing opens.
            var fragment = SeriesCommentsFragment.newInstance(ep.contentId.toString(), ep.episodeId.toString(), commentId = item?.id, isKeyboardMode = openTypeKeyboard)
            fragment?.arguments?.let {
                // These flags are added to the fragment's arguments before ContainerActivity.start
                // receives it.
                it.putBoolean("is_for_container", true)
                it.putString("ksfrg", TAG)
            }
            ContainerActivity.start(context, fragment)
        }
    }

    override fun invalidate() {
        Logger.debug("####","############################ ViewerEndViewFirst invalidate")
        // Height MATCH_PARENT selects paging mode; with no layout params the margins are left as
        // they were.
        layoutParams?.let { params ->
            Logger.debug("####","############################ ViewerEndViewFirst invalidate ${params.height}")
            setPagingMode(params.height == ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Each invalidate redraws the comments from the current data, so changes to data show up
        // on the next invalidate.
        setComments(data?.commentInfo)
        super.invalidate()
    }

    init {

        // The layout is attached directly to this FrameLayout, so the findViewById calls below
        // search its inflated children.
        LayoutInflater.from(context).inflate(R.layout.kg_viewer_end_first, this, true)
        findViewById<ImageView>(R.id.ivShareEpisode).setOnClickListener(this)
        findViewById<RatingBar>(R.id.rbAverageRating).setOnClickListener(this)
        findViewById<TextView>(R.id.tvAverageRating).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRatingMore).setOnClickListener(this)
        findViewById<View>(R.id.vRating).setOnClickListener(this)
        // tvCommentHeading matches no branch in onClick, so its clicks go only to listener.
        findViewById<TextView>(R.id.tvCommentHeading).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivCommentLanding).setOnClickListener(this)
        findViewById<View>(R.id.vCommentLanding).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGotoWirteCommentBtn).setOnClickListener(this)
        // The loading view stays visible until updateContent runs with non-null data.
        findViewById<LoadingView>(R.id.vLoading).visibility = VISIBLE
    }

    // update rating
    private fun postRating(contentId: Long, episodeId: Long, rating: Float) {
        val map = HashMap<String, String>()
        map["contentId"] = contentId.toString()
        map["episodeId"] = episodeId.toString()
        // The rating is sent as a truncated whole number, e.g. 7.0 becomes "7".
        map["rating"] = rating.toInt().toString()

        // The response is handled on the main thread, and the success and failure consumers both
        // receive this view.
        ApiClient.getService().rateContent(map)
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                RatingPostedConsumer(this),
                RatingPostFailedConsumer(this)
            )
    }

    companion object {

        /**
         * The simple class name is used both for log tags and as the ksfrg argument in
         * openComments.
         */
        private val TAG = ViewerEndViewFirst::class.java.simpleName

    }

    /**
     * The title, ratings and loading view change only when data is set; the share button is hidden
     * for STOPPING and is not shown again here.
     */
    fun updateContent(contentState: ContentState?) {
        data?.let { data ->
            setEpisodeTitle(currentEpisode)
            setRatings(data.rateInfo)
            // A comicModeConfig of 1 hides tvNextMoreInfo, and any other value shows it.
            if (ViewerOptions.comicModeConfig == 1) {
                findViewById<TextView>(R.id.tvNextMoreInfo).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvNextMoreInfo).visibility = View.VISIBLE
            }
            findViewById<LoadingView>(R.id.vLoading).hide()
        }
        if (contentState === ContentState.STOPPING) {
            findViewById<ImageView>(R.id.ivShareEpisode).visibility = View.GONE
        }

    }

}
