/*
 * Checks the home and category tabs of the main screen against the stub server. It covers section
 * rows, sorting, the section cache, opening a content, switching tabs inside a row, page index
 * values and the cache key. setUp clears KGApiCacheManager before starting the server, so no
 * earlier test's sections are served from the cache. open launches the main screen, optionally
 * through a deep link, and lets it settle. adapterOf reads the MainAdapter of the current
 * CategoryTabFragment, and rowView scrolls to a position so that its view holder exists. gridIds
 * and filterRows pick rows from the adapter's items by view type.
 */
package kt.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.neobazar.webcomics.R
import kt.AppTestSupport
import kt.activity.MainActivity
import kt.activity.SeriesHomeActivity
import kt.data.KGApiCacheManager
import kt.main.model.ContentPair
import kt.main.model.FilterData
import kt.main.model.ItemWithAdapterData
import kt.main.model.MainItemData
import kt.net.model.Content
import kt.view.GlTabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.StubServer
import unnamed.MainAdapter

@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        KGApiCacheManager.clear()
        server = AppTestSupport.startServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun open(link: String? = null): MainActivity {
        val activity = AppTestSupport.launchMain(link).get()
        AppTestSupport.settle()
        return activity
    }

    private fun adapterOf(activity: MainActivity): MainAdapter =
        (activity.getCurrentNavFragment() as CategoryTabFragment).getAdapter(activity)

    private fun rowView(activity: MainActivity, position: Int): View {
        val list = adapterOf(activity).recyclerView!!
        list.scrollToPosition(position)
        AppTestSupport.settle(200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Flattens every pair row into its contents, drops the null half of a half pair, and keeps the
     * content ids in row order.
     */
    private fun gridIds(adapter: MainAdapter): List<Long?> = adapter.items.filter { it.viewType == 626694 }
        .flatMap { (it.data as ContentPair).contents.toList() }.filterNotNull().map { it.contentId }

    private fun filterRows(adapter: MainAdapter) = adapter.items.filter { it.viewType == 626697 }

    @Test
    fun homeTabShowsSectionsFromServer() {
        val adapter = adapterOf(open())
        assertEquals(626707, adapter.items[0].viewType)
        assertEquals("New this week", adapter.items[1].data)
        // The rows whose data is a single Content, in the order the server sent them.
        assertEquals(listOf(105L, 103L, 106L), adapter.items.filter { it.viewType == 626693 }.map { (it.data as Content).contentId })
        assertTrue(filterRows(adapter).isEmpty())
        assertEquals(7, gridIds(adapter).size)
    }

    @Test
    fun categoryTabSortsFromServerAndRefreshesHeader() {
        val activity = open("idn.comicreader://webtoon")
        val adapter = adapterOf(activity)
        val filter = adapter.items[0].data as FilterData
        assertEquals(7, filter.total)
        // The filter header counts 7, the same contents as the home grid but in this tab's default
        // order.
        assertEquals(listOf(104L, 102L, 107L, 101L, 105L, 103L, 106L), gridIds(adapter))

        val sort = rowView(activity, 0).requireViewById<TextView>(R.id.tvFilterSort)
        assertEquals("Popular", sort.text.toString())
        sort.performClick()
        assertTrue(sort.isSelected)
        val popup = (activity.getCurrentNavFragment() as CategoryTabFragment).filterPopup!!
        // The sort options are the TextViews inside the popup's LinearLayout; the one reading
        // Title is clicked.
        val options = popup.contentView as LinearLayout
        (0 until options.childCount).map { options.getChildAt(it) as TextView }.first { it.text == "Title" }.performClick()
        AppTestSupport.settle()

        assertFalse(popup.isShowing)
        assertEquals(1, filterRows(adapter).size)
        // After the title sort the grid holds the same seven ids in a new order, and there is
        // still one filter row, so the header was replaced rather than added.
        assertEquals(listOf(107L, 104L, 105L, 102L, 103L, 101L, 106L), gridIds(adapter))
        val header = rowView(activity, 0).requireViewById<TextView>(R.id.tvFilterSort)
        assertEquals("Title", header.text.toString())
        assertFalse(header.isSelected)
    }

    @Test
    fun repeatedVisitIsServedFromSectionCache() {
        val activity = open("idn.comicreader://webtoon")
        activity.requireViewById<View>(R.id.btnMain).performClick()
        AppTestSupport.settle()
        // From here on every section request fails with 500, so the category tab can only be
        // filled from what the first visit cached.
        server.route("GET", "/api/curation/v1/section") { throw StubServer.ApiError(500, "DOWN") }
        activity.requireViewById<View>(R.id.btnCate).performClick()
        AppTestSupport.settle()

        val adapter = adapterOf(activity)
        assertEquals(1, filterRows(adapter).size)
        // The cached page still starts with its filter row.
        assertEquals(626697, adapter.items[0].viewType)
        assertEquals(7, gridIds(adapter).size)
    }

    @Test
    fun contentTapOpensSeriesHomeAndSectionTabSwitchesRow() {
        val activity = open()
        val adapter = adapterOf(activity)
        rowView(activity, adapter.items.indexOfFirst { it.viewType == 626693 }).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SeriesHomeActivity::class.java.name, started.component!!.className)
        // The content id 105, the first single-content row, is passed as a string extra.
        assertEquals("105", started.getStringExtra("connodjr"))

        val tabRow = adapter.items.indexOfFirst { it.viewType == 626696 }
        // The row after the tab row holds its own adapter, which selecting the second tab below
        // refills with contents 104, 102 and 106.
        val row = adapter.items[tabRow + 1].data as ItemWithAdapterData
        assertEquals(listOf(101L, 105L, 103L), row.adapter.items.map { (it.data as Content).contentId })
        (rowView(activity, tabRow) as GlTabLayout).getTabAt(1)!!.select()
        AppTestSupport.settle(200)
        assertEquals(listOf(104L, 102L, 106L), row.adapter.items.map { (it.data as Content).contentId })
    }

    @Test
    fun gridSpansSetPageIndex() {
        val adapter = MainAdapter(AppTestSupport.launchMain().get())
        // Rebuilds the items from scratch, in this order: vItems single-content rows, full pairs,
        // half pairs and one title row. It returns the page index that updatePageState derives
        // from them.
        fun fill(vItems: Int, pairs: Int, halfPairs: Int): Int {
            adapter.items.clear()
            repeat(vItems) { adapter.items.add(MainItemData(626693, Content(it.toLong()))) }
            repeat(pairs) { adapter.items.add(MainItemData(626694, ContentPair(Content(1) to Content(2)))) }
            repeat(halfPairs) { adapter.items.add(MainItemData(626694, ContentPair(Content(1) to null))) }
            adapter.items.add(MainItemData(626692, "title"))
            adapter.updatePageState()
            return adapter.pageIndex
        }
        // As asserted: 20 singles and 15 pairs give 1; 20 singles, 2 pairs and a half pair give 0;
        // 20 singles and 20 pairs give -1; an empty list also gives -1.
        assertEquals(1, fill(20, 15, 0))
        assertEquals(0, fill(20, 2, 1))
        assertEquals(-1, fill(20, 20, 0))
        assertEquals(-1, fill(0, 0, 0))
        // countSpans is asserted at 25 for 21 singles, 2 pairs and the title row.
        assertEquals(25, run { fill(21, 2, 0); adapter.countSpans() })
    }

    @Test
    fun sectionCacheKeyHoldsSortWhateverTheOrder() {
        // Two maps with the same entries in a different insertion order must give the same key; a
        // different sort value or a different section name must not.
        val a = KGApiCacheManager.cacheKey("category", linkedMapOf("sort" to "title", "genre" to "action"))
        val b = KGApiCacheManager.cacheKey("category", linkedMapOf("genre" to "action", "sort" to "title"))
        assertEquals(a, b)
        assertFalse(a == KGApiCacheManager.cacheKey("category", mapOf("sort" to "latest", "genre" to "action")))
        assertFalse(KGApiCacheManager.cacheKey("home", emptyMap()) == KGApiCacheManager.cacheKey("category", emptyMap()))
    }
}
