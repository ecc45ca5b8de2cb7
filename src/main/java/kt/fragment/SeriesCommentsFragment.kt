/*
 * Shows a series' comments, one episode's comments, or one comment's thread, and lets the user
 * write, reply, like, delete and report. onCreate reads the arguments and requests the list before
 * any view exists. The answer waits on loadLatch until setLayout has built the adapter and counted
 * the latch down. onDestroyView arms a fresh latch for the next view. Reply state lives in
 * parentId and episodeId: showReplyBox sets and resets them, and updateWriting turns them into the
 * writing row, the reply banner and commentEnabled.
 */
package kt.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.neobazar.webcomics.R
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import kt.activity.ContainerActivity
import kt.data.Account
import kt.net.model.BResponse
import kt.net.model.Comment
import kt.net.model.CommentData
import kt.net.model.CommentResponseData
import unnamed.ApiClient
import unnamed.BaseFragment
import unnamed.CommentAdapter
import unnamed.CommentMenuClickListener
import unnamed.CommentSubmitListener
import unnamed.CommentsLatchWaiter
import unnamed.Logger
import unnamed.SafeToast
import unnamed.SimpleListPopup
import unnamed.getAdapterPositionOf

/**
 * The comments of a series (of one episode when given), or one comment's thread: the list with
 * likes and replies, writing and replying, and each comment's menu (reply, delete, report).
 */
class SeriesCommentsFragment : BaseFragment(), View.OnClickListener {
    /**
     * Taken from the arguments; passed on unchanged when a row opens a thread.
     */
    @JvmField var contentId: String? = null
    /**
     * May be filled in by showReplyBox when replying from a list without an episode, and cleared
     * again when the box closes.
     */
    @JvmField var episodeId: String? = null
    /** The comment a reply goes to; the thread's comment in a thread, else 0. */
    @JvmField var parentId: Long = 0
    /**
     * Set only by updateWriting: true when there is an episode to post to and the user is signed
     * in.
     */
    @JvmField var commentEnabled = false
    /**
     * Mirrors the loading overlay; set through setLoading.
     */
    @JvmField var submitting = false
    /** No second post before this time. */
    @JvmField var nextAllowedTime = 0L
    /** Released once the list can take the comments; the answer waits for it. */
    @JvmField var loadLatch: CountDownLatch? = null
    /**
     * The last comment menu shown; replaced on each showMenu.
     */
    @JvmField var actionMenu: SimpleListPopup? = null
    /**
     * The comment this fragment shows the thread of, or 0 for the full list; fixed after onCreate.
     */
    private var threadId = 0L
    private var adapter: CommentAdapter? = null
    /**
     * Holds view lookups by id; cleared on each new layout and on view destruction so views of a
     * destroyed layout are not handed out.
     */
    private val viewCache = HashMap<Int, View?>()

    override fun getLayoutId(): Int = R.layout.kg_fragment_series_comments

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, every id reads as null or 0, giving the full list with no episode.
        val args = arguments ?: Bundle()
        contentId = args.getString(ARG_CONTENT_ID)
        episodeId = args.getString(ARG_EPISODE_ID)
        threadId = args.getLong(ARG_COMMENT_ID, 0L)
        // Starting equal to threadId means no reply banner at first (see updateWriting).
        parentId = threadId
        // The latch must exist before the request, because the answer can arrive before setLayout
        // has run.
        loadLatch = CountDownLatch(1)
        requestComments()
    }

    override fun setLayout() {
        val context = context ?: return
        viewCache.clear()
        val list = findView(R.id.rvComments) as RecyclerView
        // The fragment is the adapter's click listener, so taps inside rows reach onClick.
        adapter = CommentAdapter(context, list, this, threadId, 0)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        findView(R.id.tvCommentSave)?.setOnClickListener(CommentSubmitListener(this))
        findView(R.id.ivReplyClose)?.setOnClickListener(this)
        findView(R.id.etCommentWriting)?.setOnClickListener(this)
        updateWriting()
        // Opened in keyboard mode, the input takes focus straight away.
        if (arguments?.getBoolean(ARG_KEYBOARD) == true) {
            findView(R.id.etCommentWriting)?.requestFocus()
        }
        // Counted down only after the adapter exists, so the waiting answer finds a list to fill.
        loadLatch?.countDown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
        // A fresh, closed latch makes any later answer wait for the next setLayout.
        loadLatch = CountDownLatch(1)
    }

    /**
     * getOrPut treats a stored null as absent, so a lookup made before the view existed is retried
     * on the next call.
     */
    fun findView(id: Int): View? = viewCache.getOrPut(id) { view?.findViewById(id) }

    /** The list of the series, the episode or the thread. */
    fun requestComments() {
        // Only the ids that are set become parameters; parentId is sent only inside a thread.
        val params = HashMap<String, String>()
        contentId?.let { params["contentId"] = it }
        episodeId?.let { params["episodeId"] = it }
        if (threadId > 0) params["parentId"] = threadId.toString()
        // The latch wait runs in doOnNext on the io thread, before the switch to the main thread,
        // so the main thread is never blocked. The subscription ends at DESTROY, not at view
        // destruction.
        ApiClient.getCommunity().getCommentList(params)
            .subscribeOn(Schedulers.io())
            .doOnNext(CommentsLatchWaiter<Any>(this))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(ApiClient.ApiCallback({ response: BResponse<CommentData> ->
                showComments(response.result.comments ?: emptyList())
            }, {
                Logger.d(logTag, "comment list error $it")
                // A failed load shows the error footer, where btnRetry calls requestComments
                // again.
                showError(true)
            }))
    }

    private fun showComments(comments: List<Comment>) {
        // With no adapter yet, the answer is dropped.
        val adapter = adapter ?: return
        // Each load replaces all items rather than appending.
        adapter.items.clear()
        adapter.addItems(comments)
        showError(false)
        (findView(R.id.tvNoComments) as? TextView)?.visibility = if (comments.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showError(show: Boolean) {
        val adapter = adapter ?: return
        // The error row is the adapter's last position. With 5 positions, for example, position 4
        // is redrawn with ERROR_PAYLOAD.
        adapter.footerVisible = show
        adapter.notifyItemChanged(adapter.itemCount - 1, CommentAdapter.ERROR_PAYLOAD)
    }

    /** The writing row: shown for an episode's comments or a reply; it posts once signed in. */
    private fun updateWriting() {
        // Without an episode, posting stays off even when signed in.
        commentEnabled = episodeId != null && Account.isLoggedIn()
        findView(R.id.llCommentWriting)?.visibility = if (episodeId != null) View.VISIBLE else View.GONE
        // In thread 42, parentId 42 hides the banner, while a reply to comment 57 (parentId 57)
        // shows it. In the full list, threadId 0 means any parentId above 0 shows it.
        val replying = parentId > 0 && parentId != threadId
        findView(R.id.llReplyTarget)?.visibility = if (replying) View.VISIBLE else View.GONE
    }

    fun setLoading(loading: Boolean) {
        submitting = loading
        findView(R.id.vCommentsLoading)?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun setSubmitting(submitting: Boolean) {
        // Same as setLoading; both names set submitting and the overlay.
        setLoading(submitting)
    }

    /** A comment was posted: the input empties, a reply box closes and the list is read again. */
    fun onCommentPosted(response: BResponse<Long>) {
        Logger.d(logTag, "posted ${response.result}")
        (findView(R.id.etCommentWriting) as? EditText)?.setText("")
        // Resets parentId, and an episodeId taken from a comment, before the reload.
        showReplyBox(this, null, false)
        requestComments()
    }

    override fun onClick(v: View?) {
        v ?: return
        val context = context ?: return
        when (v.id) {
            R.id.ivReplyClose -> showReplyBox(this, null, false)
            // Tapping the input while signed out asks for login, then refreshes commentEnabled.
            R.id.etCommentWriting -> if (!Account.isLoggedIn()) Account.requireLogin(context) { updateWriting() }
            R.id.btnRetry -> requestComments()
            else -> {
                // Any other id is taken as a view inside a comment row; its row position picks the
                // comment.
                val list = findView(R.id.rvComments) as? RecyclerView
                val position = list.getAdapterPositionOf(v)
                // A tap that maps to no item does nothing.
                val comment = adapter?.getItem(position) ?: return
                when (v.id) {
                    R.id.ivCommentMore -> showMenu(v, comment)
                    // A like needs sign-in; the position is the one read at tap time.
                    R.id.tvCommentLikeCount -> Account.requireLogin(context) { likeComment(comment, position) }
                    else -> ContainerActivity.start(context, newInstance(contentId ?: "", episodeId, comment.id, false))
                }
            }
        }
    }

    private fun showMenu(anchor: View, comment: Comment) {
        val context = context ?: return
        val items = ArrayList<Int>()
        // Reply is offered on every comment of the full list, but in a thread only on the thread's
        // own comment.
        if (threadId == 0L || comment.id == threadId) items.add(R.string.common_reply)
        // Own comments get delete, others report, so a menu holds one or two entries.
        if (Account.isLoggedIn() && Account.getUserId() == comment.userId) {
            items.add(R.string.common_delete)
        } else {
            items.add(R.string.common_report)
        }
        actionMenu = SimpleListPopup(context, CommentMenuClickListener(this, comment), items.toTypedArray()).also {
            it.showAsDropDown(anchor)
        }
    }

    private fun likeComment(comment: Comment, position: Int) {
        // The server's answer carries the new like state, which is written into the same Comment
        // object and only its row is redrawn.
        ApiClient.getCommunity().likeComment(Account.getAccountId(), mapOf("commentId" to comment.id.toString()))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribe(ApiClient.ApiCallback({ response: BResponse<CommentResponseData> ->
                comment.isLike = response.result.isLike
                comment.likeCount = response.result.likeCount
                adapter?.notifyItemChanged(position, CommentAdapter.LIKE_PAYLOAD)
            }, { toast(R.string.common_error_popup_contents) }))
    }

    private fun toast(res: Int) {
        // Without a context, no toast is shown.
        val context = context ?: return
        SafeToast.makeText(context, context.getString(res), Toast.LENGTH_SHORT).show()
    }

    /** Deletes the comment once the user confirmed it; it then shows as deleted or goes. */
    class DeleteCommentBlock(private val context: Context, private val fragment: SeriesCommentsFragment,
                             private val comment: Comment) : () -> Unit {
        /**
         * The Context comes from the constructor, so the error toast does not depend on the
         * fragment's context.
         */
        override fun invoke() {
            ApiClient.getCommunity().removeComment(Account.getAccountId(), mapOf("commentId" to comment.id.toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(ApiClient.ApiCallback({ _: BResponse<CommentResponseData> ->
                    comment.block = ""
                    fragment.adapter?.let {
                        // The adapter position is the comment's index plus the header rows. With
                        // headerCount 1 and index 3, position 4 is redrawn with DELETE_PAYLOAD.
                        it.notifyItemChanged(it.items.indexOf(comment) + it.headerCount, CommentAdapter.DELETE_PAYLOAD)
                    }
                }, {
                    Logger.d(fragment.logTag, "delete error $it")
                    // Any failure only logs and toasts; the row stays as it was.
                    SafeToast.makeText(context, context.getString(R.string.common_error_popup_contents), Toast.LENGTH_SHORT).show()
                }))
        }
    }

    /** Reports the comment; runs once the user is signed in. */
    class ReportCommentBlock(private val fragment: SeriesCommentsFragment, private val comment: Comment) : () -> Unit {
        override fun invoke() {
            // Success and failure each end in a toast only; the list is not changed.
            ApiClient.getCommunity().reportComment(Account.getAccountId(), mapOf("commentId" to comment.id.toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(ApiClient.ApiCallback({ _: BResponse<CommentResponseData> ->
                    fragment.toast(R.string.comments_reported)
                }, { fragment.toast(R.string.common_error_popup_contents) }))
        }
    }

    companion object {
        private const val ARG_CONTENT_ID = "content_id"
        private const val ARG_EPISODE_ID = "episode_id"
        private const val ARG_COMMENT_ID = "comment_id"
        private const val ARG_KEYBOARD = "keyboard"

        @JvmStatic
        fun newInstance(contentId: String, episodeId: String?, commentId: Long?, isKeyboardMode: Boolean): BaseFragment =
            SeriesCommentsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CONTENT_ID, contentId)
                    putString(ARG_EPISODE_ID, episodeId)
                    // A null commentId is stored as 0, which opens the full list rather than a
                    // thread.
                    putLong(ARG_COMMENT_ID, commentId ?: 0L)
                    putBoolean(ARG_KEYBOARD, isKeyboardMode)
                }
            }

        /** Opens (or closes) the reply box for a comment; a reply is written for that comment's episode. */
        @JvmStatic
        fun showReplyBox(fragment: SeriesCommentsFragment, comment: Comment?, show: Boolean) {
            if (show && comment != null) {
                // parentId moves to the chosen comment, so the next post becomes a reply to it.
                fragment.parentId = comment.id
                // A list opened without an episode borrows the comment's episode, so updateWriting
                // shows the writing row.
                if (fragment.episodeId == null) fragment.episodeId = comment.episodeId.toString()
                (fragment.findView(R.id.tvReplyTarget) as? TextView)?.text =
                    fragment.getString(R.string.comments_reply_to, comment.nickname ?: "")
                fragment.findView(R.id.etCommentWriting)?.requestFocus()
            } else {
                // Closing restores the thread's own id (0 in the full list), which hides the
                // banner.
                fragment.parentId = fragment.threadId
                // An episodeId that came from the arguments is kept; one borrowed from a comment
                // is dropped.
                if (fragment.arguments?.getString(ARG_EPISODE_ID) == null) fragment.episodeId = null
            }
            fragment.updateWriting()
        }
    }
}
