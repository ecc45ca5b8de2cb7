/*
 * Shared helpers for the series and viewer tests. waitFor polls the main looper until a probe
 * yields a value. The other helpers sign in a stub account, build screens through Robolectric,
 * find fragments including nested ones, force a list to lay out its rows and pop the next started
 * intent.
 */
package kt.series

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import kt.activity.ContainerActivity
import kt.activity.SeriesHomeActivity
import kt.base.BaseApplication
import kt.data.Account
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** Runs the main looper until probe gives a value, for at most ten seconds (null then). */
internal fun <T : Any> waitFor(probe: () -> T?): T? {
    // Each pass first runs queued main-thread work, so posted callbacks land before the probe
    // looks; the 20 ms sleep gives background threads time. The deadline is checked after the
    // probe, so the probe runs at least once even when time is already up.
    val end = System.currentTimeMillis() + 10000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        probe()?.let { return it }
        if (System.currentTimeMillis() > end) return null
        Thread.sleep(20)
    }
}

internal fun signIn(server: StubServer, accountId: String) {
    // first throws NoSuchElementException when the stub has no account with that id.
    val account = server.accounts.all.first { it.accountId == accountId }
    Account.save(account.accessToken, account.accountId, account.userId)
}

internal fun openSeries(contentId: String): SeriesHomeActivity =
    Robolectric.buildActivity(SeriesHomeActivity::class.java,
        Intent(BaseApplication.getInstance(), SeriesHomeActivity::class.java).putExtra("connodjr", contentId)).setup().get()

/** Opens the fragment in the container screen, as ContainerActivity.start does. */
internal fun openInContainer(fragment: Fragment): ContainerActivity {
    // A throwaway created activity acts as the caller, so its shadow records the intent that
    // ContainerActivity.start issues.
    val from = Robolectric.buildActivity(Activity::class.java).create().get()
    ContainerActivity.start(from, fragment)
    return Robolectric.buildActivity(ContainerActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
}

/** All fragments the activity holds, nested ones too. */
internal fun FragmentActivity.allFragments(): List<Fragment> {
    val all = ArrayList<Fragment>()
    fun walk(list: List<Fragment>) {
        // Only added fragments have their child manager walked; a fragment that is not added is
        // still listed, but its children are not.
        list.forEach { all.add(it); if (it.isAdded) walk(it.childFragmentManager.fragments) }
    }
    walk(supportFragmentManager.fragments)
    return all
}

internal inline fun <reified T : Fragment> FragmentActivity.fragment(): T? = allFragments().filterIsInstance<T>().firstOrNull()

/** The row views of a list once it has laid them out. */
internal fun RecyclerView.rows(count: Int): List<View>? {
    // Lays out at an exact 1080 by 20000 px, tall enough for a short list's rows to get view
    // holders without scrolling. It returns null unless positions 0 through count-1 all have
    // holders, which lets waitFor poll on it.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 20000)
    val rows = (0 until count).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
    return if (rows.size == count) rows else null
}

/**
 * Each call removes one intent from the shadow's queue, so repeated calls return successive starts
 * and then null.
 */
internal fun Activity.started(): Intent? = shadowOf(this).nextStartedActivity
