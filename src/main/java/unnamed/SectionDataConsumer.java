/*
 * Handles a loaded TabData by fetching the section that belongs to the loader's key, passing along
 * the fragment's sort parameter. When the fetch returns data, it notifies the fragment's section
 * listener and, if sort options exist, prepends a filter row marking the active sort. It then
 * caches the tab's item list and hands it to the section view. The fetch blocks the calling
 * thread, and the adapter's load-complete callback runs whether or not any loading happened.
 */
package unnamed;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import io.reactivex.functions.Consumer;
import kt.data.KGApiCacheManager;
import kt.main.CategoryTabFragment;
import kt.main.model.FilterData;
import kt.main.model.MainItemData;
import kt.main.model.TabData;
import kt.main.widget.SectionDataHelper;
import kt.net.model.SectionItem;
import kt.net.model.SortOpts;

public final class SectionDataConsumer<T> implements Consumer {
    public final CategoryTabFragment.SectionLoader loader;

    @Override
    public void accept(Object obj) {
        TabData tabData = (TabData) obj;
        // When the adapter reports that nothing needs loading, only onLoadComplete runs.
        if (this.loader.adapter.shouldLoad()) {
            HashMap map = new HashMap<>();
            String sort = this.loader.fragment.sortParam;
            // A null or empty sortParam leaves the map empty, so the section request carries no
            // sort entry.
            if (sort != null && sort.length() > 0) {
                map.put("sort", sort);
            }
            // blockingGet makes the current thread wait until the cached or fetched section result
            // is available.
            KGApiCacheManager.CacheData<SectionItem> cacheData = (KGApiCacheManager.CacheData) KGApiCacheManager.INSTANCE.getSection(
                    this.loader.fragment, this.loader.key, map).blockingGet();
            // This is the tab's own sub-list object, so inserting the filter row below also
            // changes the list held by tabData.
            List items = (List) tabData.getSubList().get(this.loader.key);
            SectionItem section = cacheData.getData();
            // When there is no section data, the listener, the filter row and the view update are
            // all skipped, but the log and onLoadComplete still run.
            if (section != null) {
                int total = section.getTotal();
                String tag = this.loader.fragment.getLogTag();
                StringBuilder message = StringUtils.builder("loadSectionData getSection ").append(total).append("  mSectionType ").append(this.loader.fragment.sectionListener != null).append(" / ");
                SectionDataHelper.Listener listener = this.loader.fragment.sectionListener;
                Logger.log(tag, message.append(listener != null ? listener.toString() : null).toString());
                if (this.loader.fragment.sectionListener != null) {
                    this.loader.fragment.sectionListener.onSectionLoaded(section, items, tabData.getChildren());
                }
                List<SortOpts> sortOpts = tabData.getChildren().getSortOpts();
                if (sortOpts != null) {
                    Logger.log(this.loader.fragment.getLogTag(), "loadSectionData sortOpts " + sortOpts.size() + " > " + tabData.getChildren().getCurrentSortOpt());
                    FilterData filterData = new FilterData(section.getTotal(), sortOpts);
                    int i = 0;
                    // Marks the filter value whose param equals the fragment's sortParam. If
                    // several match, the last one is used; if none match, currentPos keeps the
                    // value FilterData gave it.
                    for (Object next : filterData.getFilterValues()) {
                        int incr = i + 1;
                        // Guards against the int counter overflowing into negatives, in the same
                        // way Kotlin's indexed iteration does.
                        if (i < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        if (NullChecks.areEqual((( SortOpts) next).getParam(), (this.loader.fragment.sortParam))) {
                            filterData.setCurrentPos(i);
                        }
                        i = incr;
                    }
                    // The filter row goes at index 0 so it appears above the section items. The
                    // list is cached through a SoftReference, so the garbage collector may clear
                    // it under memory pressure.
                    items.add(0, new MainItemData(SectionDataHelper.VIEW_TYPE_FILTER, filterData));
                    String cacheKey = SectionDataHelper.Companion.cacheKey(this.loader.key);
                    SectionDataHelper.cache.put(cacheKey, new SoftReference(items));
                }
                // The items are set on the section view for this loader's position and parent
                // whether or not a filter row was added.
                this.loader.fragment.getSectionView(this.loader.position, this.loader.parent).setItems(items);
            }
            Logger.log(this.loader.fragment.getLogTag(), "loadSectionData getSection " + items.size() + " > " + this.loader.adapter.getItemCount());
        }
        // Runs on both branches so the adapter is told that loading has ended.
        this.loader.adapter.onLoadComplete();
    }

    public SectionDataConsumer(CategoryTabFragment.SectionLoader sectionLoader) {
        this.loader = sectionLoader;
    }
}
