/*
 * Exercises the series comments screen against the server started for each test. It covers listing
 * with relative times, likes and replies, opening a reply thread, writing, liking, replying and
 * deleting, and the sign-in prompts for signed-out readers. Screens come from openSeries, or from
 * openInContainer with a SeriesCommentsFragment for content 101 and episode 1011, optionally
 * scoped to a parent comment. Each check waits with waitFor on the RecyclerView's rows. It then
 * often reads the server back through serverComments, so both the on-screen result and the stored
 * state are checked.
 */
package kt.series

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.neobazar.webcomics.R
import kt.AppTestSupport
import kt.activity.ContainerActivity
import kt.data.Account
import kt.fragment.SeriesCommentsFragment
import kt.fragment.dialog.CommonPopupDialogFragment
import kt.fragment.dialog.LoginDialogFragment
import kt.net.model.Comment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.StubServer
import unnamed.ApiClient

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    private lateinit var server: StubServer

    @Before
    fun start() {
        server = AppTestSupport.startServer()
    }

    @After
    fun stop() = server.stop()

    /**
     * Looks up the comments RecyclerView inside the SeriesCommentsFragment; the !! on the fragment
     * and its view fail the call if either is not there.
     */
    private fun list(screen: androidx.fragment.app.FragmentActivity) =
        screen.fragment<SeriesCommentsFragment>()!!.view!!.findViewById<RecyclerView>(R.id.rvComments)

    /**
     * The !! on waitFor's result makes the test fail here if the list never gives rows for the
     * expected count.
     */
    private fun rows(screen: androidx.fragment.app.FragmentActivity, count: Int) = waitFor { list(screen).rows(count) }!!

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads comments for a content straight from the server with a blocking call; a parentId of 0
     * or below leaves the parameter out, and the !! fails if the result carries no list.
     */
    private fun serverComments(contentId: String, parentId: Long = 0): List<Comment> {
        val params = hashMapOf("contentId" to contentId)
        if (parentId > 0) params["parentId"] = parentId.toString()
        return ApiClient.getCommunity().getCommentList(params).blockingFirst().result.comments!!
    }

    /** Taps a comment's more button and the menu row with the given label. */
    private fun menu(screen: ContainerActivity, row: View, label: Int) {
        // The more button opens the fragment's action menu, whose rows are scanned for the first
        // one whose item resource id matches label; first() throws if none does.
        row.findViewById<View>(R.id.ivCommentMore).performClick()
        val popup = screen.fragment<SeriesCommentsFragment>()!!.actionMenu!!
        val items = popup.contentView as android.view.ViewGroup
        (0 until items.childCount).map { items.getChildAt(it) }.first { popup.getItemResId(popup.getPosition(it)) == label }.performClick()
    }

    /**
     * Passing null opens the episode's top-level comments; a comment id opens that comment's
     * thread.
     */
    private fun openEpisodeComments(parentId: Long?) =
        openInContainer(SeriesCommentsFragment.newInstance("101", "1011", parentId, false))

    @Test
    fun commentsTabListsCommentsWithRelativeDatesLikesAndReplies() {
        val home = openSeries("101")
        waitFor { home.findViewById<TabLayout>(R.id.tlSeriesTabs).tabCount.takeIf { it == 4 } }
        // Index 3 is the fourth tab, selected only after all four tabs exist; three rows must then
        // show, the second marked best with two likes and one reply.
        home.findViewById<TabLayout>(R.id.tlSeriesTabs).getTabAt(3)!!.select()
        val shown = rows(home, 3)
        assertEquals(listOf("Who is the keeper?", "The lighthouse panel is stunning.", "Fog week."), shown.map { it.text(R.id.tvComment) })
        assertEquals("30 minutes ago", shown[0].text(R.id.tvCommentTime))
        assertEquals("3 hours ago", shown[1].text(R.id.tvCommentTime))
        assertEquals("2", shown[1].text(R.id.tvCommentLikeCount))
        assertEquals("1", shown[1].text(R.id.tvCommentReplyCount))
        assertEquals(View.VISIBLE, shown[1].findViewById<View>(R.id.ivCommentBestIcon).visibility)

        // The reply count opens the thread: the comment first, its replies in reply rows
        shown[1].findViewById<View>(R.id.tvCommentReplyCount).performClick()
        // Tapping the reply count starts a ContainerActivity, built here from the started intent;
        // in the thread only the first row keeps a reply count, and the reply row shows the arrow
        // instead.
        val thread = Robolectric.buildActivity(ContainerActivity::class.java, home.started()).setup().get()
        val threadRows = rows(thread, 2)
        assertEquals("Agreed, the colours!", threadRows[1].text(R.id.tvComment))
        assertEquals(View.VISIBLE, threadRows[0].findViewById<View>(R.id.tvCommentReplyCount).visibility)
        assertEquals(View.GONE, threadRows[1].findViewById<View>(R.id.tvCommentReplyCount).visibility)
        assertEquals(View.VISIBLE, threadRows[1].findViewById<View>(R.id.ivCommentReplyArrow).visibility)
    }

    @Test
    fun signedInUserWritesLikesAndDeletesAndASecondPostWithinTenSecondsIsRefused() {
        signIn(server, "acc-1001")
        val screen = openEpisodeComments(null)
        rows(screen, 2)
        val input = screen.findViewById<EditText>(R.id.etCommentWriting)
        input.setText("Lovely fog")
        screen.findViewById<View>(R.id.tvCommentSave).performClick()
        // The new comment must appear as the first of three rows, so newest comments are listed
        // first, and the input must be cleared after posting.
        waitFor { list(screen).rows(3)?.takeIf { it[0].text(R.id.tvComment) == "Lovely fog" } }!!
        assertEquals("", input.text.toString())

        // A second post within ten seconds: the app says so and posts nothing; the server refuses it too
        input.setText("Again")
        screen.findViewById<View>(R.id.tvCommentSave).performClick()
        assertEquals(screen.getString(R.string.comments_continuous_toast), ShadowToast.getTextOfLatestToast())
        // Posting the same text directly to the server under the same account is answered with
        // 429, and the list read back must not contain it.
        val again = ApiClient.getCommunity().writeComment("acc-1001", mapOf("comment" to "Again", "contentId" to "101", "episodeId" to "1011")).blockingFirst()
        assertEquals(429, again.resultCode)
        assertFalse(serverComments("101").any { it.comment == "Again" })

        // Like: the reader liked the best comment already, so a tap takes the like back
        rows(screen, 3)[2].findViewById<View>(R.id.tvCommentLikeCount).performClick()
        // The best comment is the third row; after the tap its like count must read 1 and the like
        // control must no longer be selected.
        val best = waitFor { rows(screen, 3)[2].takeIf { it.text(R.id.tvCommentLikeCount) == "1" } }!!
        assertFalse(best.findViewById<View>(R.id.tvCommentLikeCount).isSelected)

        // Delete the new comment, after confirming
        menu(screen, rows(screen, 3)[0], R.string.common_delete)
        val popup = waitFor { screen.fragment<CommonPopupDialogFragment>() }!!
        popup.contentView!!.findViewById<View>(R.id.btnPopupPositive).performClick()
        // After confirming, the first row stays in the list but its content view becomes GONE, a
        // toast reports the deletion, and the server no longer returns the comment.
        val gone = waitFor { rows(screen, 3)[0].takeIf { it.findViewById<View>(R.id.clItemComment).visibility == View.GONE } }
        assertNotNull(gone)
        assertEquals(screen.getString(R.string.common_deleted_msg), ShadowToast.getTextOfLatestToast())
        assertFalse(serverComments("101").any { it.comment == "Lovely fog" })
    }

    @Test
    fun aReplyGoesUnderItsCommentAndADeletedCommentWithRepliesStaysAsDeleted() {
        signIn(server, "acc-1002")
        val screen = openEpisodeComments(1L)
        val thread = rows(screen, 2)
        menu(screen, thread[0], R.string.common_reply)
        // The reply menu fills the reply target with the parent's text before the reply is
        // written.
        assertTrue(screen.findViewById<TextView>(R.id.tvReplyTarget).text.contains("second"))
        screen.findViewById<EditText>(R.id.etCommentWriting).setText("Thanks!")
        screen.findViewById<View>(R.id.tvCommentSave).performClick()
        // The new reply is read at index 2 once four rows are available, and the server's last
        // reply under comment 1 carries parentId 1.
        val three = waitFor { list(screen).rows(4) }!!
        assertEquals("Thanks!", three[2].text(R.id.tvComment))
        assertEquals(1L, serverComments("101", 1L).last().parentId)

        menu(screen, three[0], R.string.common_delete)
        waitFor { screen.fragment<CommonPopupDialogFragment>() }!!.contentView!!.findViewById<View>(R.id.btnPopupPositive).performClick()
        // Waits until the first row shows the deleted label, so a comment that has replies stays
        // as a deleted row; the server still returns a comment with id 1.
        waitFor { rows(screen, 3)[0].findViewById<View>(R.id.tvCommentDeleted).takeIf { it.visibility == View.VISIBLE } }!!
        val kept = serverComments("101").first { it.id == 1L }
        assertEquals("", kept.block)
    }

    @Test
    fun aSignedOutUserSignsInFromTheInputAndThenPosts() {
        Account.logout()
        val screen = openEpisodeComments(null)
        rows(screen, 2)
        val input = screen.findViewById<EditText>(R.id.etCommentWriting)
        // A tap on the input while signed out opens the login dialog instead of letting the reader
        // post.
        input.performClick()
        val dialog = waitFor { screen.fragment<LoginDialogFragment>() }!!
        dialog.contentView!!.findViewById<EditText>(R.id.etLoginEmail).setText("reader@example.com")
        dialog.contentView!!.findViewById<View>(R.id.btnLoginSubmit).performClick()
        // takeIf maps false to null, so this waits until Account reports the user signed in before
        // writing.
        waitFor { Account.isLoggedIn().takeIf { it } }!!
        input.setText("Now signed in")
        screen.findViewById<View>(R.id.tvCommentSave).performClick()
        // The post is confirmed by polling the server until the new comment is listed.
        assertNotNull(waitFor { serverComments("101").firstOrNull { it.comment == "Now signed in" } })
    }

    @Test
    fun reportAsksASignedOutUserToSignIn() {
        Account.logout()
        val screen = openEpisodeComments(null)
        // Choosing report while signed out must bring up the login dialog.
        menu(screen, rows(screen, 2)[0], R.string.common_report)
        assertNotNull(waitFor { screen.fragment<LoginDialogFragment>() })
    }
}
