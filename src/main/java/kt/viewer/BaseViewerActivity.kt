/*
 * Keeps an episode's pages in `pages`, ordered by index, and up to two end views from helper, and
 * shows them all through PageAdapter in one RecyclerView. Subclasses add pages with bindViewPage
 * as they arrive, call refreshViewPage when a page's file is ready, call showEndViews after the
 * last page, and move between episodes with selectEpisode. Each setting writes to ViewerOptions,
 * and applyOptions or applyPageLayout then reads the stored values back. helper must be set before
 * applyPageLayout, showEndViews or any page binding.
 */
package kt.viewer

import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.neobazar.webcomics.R
import kt.base.BaseActivity
import kt.net.model.ViewPageData
import unnamed.ViewerOptions

/**
 * The viewer's screen: an episode's pages in order (a vertical strip, or page by page), its two
 * end pages last, and the settings panel (brightness, high contrast, colour filter, comic mode).
 */
abstract class BaseViewerActivity : BaseActivity() {
    /**
     * Uses the runtime class's simple name, so each subclass logs under its own name.
     */
    @JvmField
    val logTag: String = javaClass.simpleName
    /**
     * Reading it before it is set throws UninitializedPropertyAccessException.
     */
    lateinit var helper: BaseViewerHelper
    /**
     * Ordered by index through bindViewPage. Adapter positions 0 up to pages.size - 1 are pages.
     */
    val pages = ArrayList<ViewPageData>()
    /**
     * Filled once by showEndViews; the end views come after all pages.
     */
    private val endViews = ArrayList<View>()
    protected val pageAdapter = PageAdapter()
    /**
     * Kept so the next layout change can detach it.
     */
    private var snapHelper: PagerSnapHelper? = null

    override fun getLayoutResId(): Int = R.layout.kg_activity_viewer

    override fun initViews() {
        loadingView = findViewById(R.id.vViewerLoading)
        findViewById<RecyclerView>(R.id.rvViewerPages).adapter = pageAdapter
        findViewById<View>(R.id.btnViewerSettings).setOnClickListener(this)
        findViewById<View>(R.id.btnViewerNext).setOnClickListener(this)
        findViewById<View>(R.id.btnViewerPrev).setOnClickListener(this)
        val options = ViewerOptions.instance
        findViewById<SeekBar>(R.id.sbViewerBrightness).let {
            // A stored brightness of 0..1 is shown as 0..100, so 0.35 becomes 35; a negative
            // stored value shows as 0.
            it.progress = (ViewerOptions.brightness.coerceAtLeast(0f) * 100).toInt()
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags are stored; programmatic progress changes are skipped.
                    if (!fromUser) return
                    options.setBrightness(progress / 100f)
                    options.setUseSystemBrightness(false)
                    // Unchecking fires the checkbox's own listener, which stores false again and
                    // reapplies the options.
                    findViewById<CheckBox>(R.id.cbViewerSystemBrightness).isChecked = false
                    applyOptions()
                }

                override fun onStartTrackingTouch(bar: SeekBar) {}

                override fun onStopTrackingTouch(bar: SeekBar) {}
            })
        }
        findViewById<CheckBox>(R.id.cbViewerSystemBrightness).let {
            it.isChecked = ViewerOptions.useSystemBrightness
            // Listeners are attached after the initial isChecked values, so setting up the views
            // writes no options.
            it.setOnCheckedChangeListener { _, checked -> options.setUseSystemBrightness(checked); applyOptions() }
        }
        findViewById<CheckBox>(R.id.cbViewerHighContrast).let {
            it.isChecked = ViewerOptions.highContrastEnabled
            it.setOnCheckedChangeListener { _, checked -> options.setHighContrast(checked); applyOptions() }
        }
        findViewById<CheckBox>(R.id.cbViewerComicMode).let {
            it.isChecked = ViewerOptions.comicModeConfig == 1
            // Checked stores 1 (page by page) and unchecked stores 0 (strip); the box shows
            // checked only for 1. This change relays the pages out instead of calling
            // applyOptions.
            it.setOnCheckedChangeListener { _, checked -> options.setComicModeConfig(if (checked) 1 else 0); applyPageLayout() }
        }
        findViewById<RadioGroup>(R.id.rgViewerFilter).let {
            // Screen mode 1 selects warm, 2 selects invert, and any other value selects none.
            it.check(when (ViewerOptions.screenMode) {
                1 -> R.id.rbViewerFilterWarm
                2 -> R.id.rbViewerFilterInvert
                else -> R.id.rbViewerFilterNone
            })
            it.setOnCheckedChangeListener { _, id ->
                options.setScreenMode(when (id) {
                    R.id.rbViewerFilterWarm -> 1
                    R.id.rbViewerFilterInvert -> 2
                    else -> 0
                })
                applyOptions()
            }
        }
        applyOptions()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Toggles the settings panel between VISIBLE and GONE.
            R.id.btnViewerSettings -> findViewById<View>(R.id.llViewerSettings).let {
                it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            R.id.btnViewerNext -> selectEpisode(true)
            R.id.btnViewerPrev -> selectEpisode(false)
        }
    }

    abstract fun selectEpisode(next: Boolean)

    /** Lays the pages out as the comic mode, or else the series, asks: page by page or a strip. */
    fun applyPageLayout() {
        val list = findViewById<RecyclerView>(R.id.rvViewerPages)
        // With config -1, helper.isSwipe() decides; 1 means swipe and 0 means a vertical strip.
        val swipe = if (ViewerOptions.comicModeConfig == -1) helper.isSwipe() else ViewerOptions.comicModeConfig == 1
        list.layoutManager = LinearLayoutManager(this,
            if (swipe) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, swipe && helper.isReverseImage())
        // Attaching a PagerSnapHelper to a list that already has a fling listener throws
        // IllegalStateException, so the old one is detached first; strip mode keeps none.
        snapHelper?.attachToRecyclerView(null)
        snapHelper = if (swipe) PagerSnapHelper().also { it.attachToRecyclerView(list) } else null
    }

    /** Brightness on the window, the colour filter on the pages, high contrast on the background. */
    fun applyOptions() {
        val attributes = window.attributes
        // BRIGHTNESS_OVERRIDE_NONE hands brightness back to the system. Otherwise the value is
        // clamped, so a stored 0 becomes 0.01.
        attributes.screenBrightness = if (ViewerOptions.useSystemBrightness) WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        else ViewerOptions.brightness.coerceIn(0.01f, 1f)
        // Assigning the attributes back is what applies the new brightness to the window.
        window.attributes = attributes
        findViewById<View>(R.id.rvViewerPages).setBackgroundColor(if (ViewerOptions.highContrastEnabled) Color.BLACK else Color.WHITE)
        // Rebinds every row, so each page reads the current colour filter again.
        pageAdapter.notifyDataSetChanged()
    }

    /** A page joins the list in its place. */
    fun bindViewPage(page: ViewPageData) {
        // Example: with page indices [1, 3], page 2 goes to position 1 and page 4 to position 2
        // (the end). A duplicate index goes after the existing ones.
        var at = pages.indexOfFirst { it.index > page.index }
        if (at < 0) at = pages.size
        pages.add(at, page)
        // Any end views already shown move down with the new page.
        pageAdapter.notifyItemInserted(at)
    }

    /** A page's file is on the device: it is shown. */
    fun refreshViewPage(page: ViewPageData) {
        // Found by equals; a page that is not in the list is ignored.
        val at = pages.indexOf(page)
        if (at >= 0) {
            pageAdapter.notifyItemChanged(at)
        }
    }

    /** The end pages, after the last page. */
    fun showEndViews() {
        // Runs only once; later calls change nothing.
        if (endViews.isNotEmpty()) return
        endViews.add(helper.getViewerEndFirstView())
        endViews.add(helper.getViewerEndSecondView())
        // The two end views take positions pages.size and pages.size + 1.
        pageAdapter.notifyItemRangeInserted(pages.size, 2)
    }

    /**
     * Null until showEndViews has run.
     */
    fun endViewFirst(): View? = endViews.getOrNull(0)

    inner class PageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = pages.size + endViews.size

        // With 5 pages: position 3 is type 0, position 5 is type 1 and position 6 is type 2. The
        // separate types keep each end view's holder apart from the page holders.
        override fun getItemViewType(position: Int): Int = if (position < pages.size) 0 else 1 + position - pages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 0) {
                LayoutInflater.from(parent.context).inflate(R.layout.kg_item_viewer_page, parent, false)
            } else {
                // An end row starts as an empty frame; its end view is put in when the row is
                // bound.
                FrameLayout(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position >= pages.size) {
                val end = endViews[position - pages.size]
                val frame = holder.itemView as FrameLayout
                // A View with a parent cannot be added to another parent, so it is detached first.
                // Clearing the frame leaves only this view in it.
                if (end.parent !== frame) {
                    (end.parent as? ViewGroup)?.removeView(end)
                    frame.removeAllViews()
                    frame.addView(end)
                }
                return
            }
            val page = pages[position]
            val image = holder.itemView.findViewById<ImageView>(R.id.ivViewerPage)
            // The filter is read from the current options on every bind.
            image.colorFilter = ViewerOptions.instance.colorFilter
            image.tag = page.pageFile.name
            val path = helper.filePath
            // A page is shown only once its file exists under helper.filePath, loaded through
            // helper's content URL. Otherwise the image is cleared, so a recycled row does not
            // keep an earlier page; refreshViewPage rebinds the row when the file arrives.
            if (path != null && java.io.File(path, page.pageFile.name).exists()) {
                Glide.with(this@BaseViewerActivity).load(Uri.parse(helper.getContentProviderUrl(page.pageFile.name))).into(image)
            } else {
                image.setImageDrawable(null)
            }
        }
    }
}
