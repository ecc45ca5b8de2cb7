/*
 * A pager adapter for a series' tabs. Pager positions map onto fixed slots: 0 episodes, 1 event, 2
 * summary, 3 comments, and a placeholder beyond that. When the tab list has no event tab, every
 * position after 0 is shifted up by one to skip the event slot. Fragments returned by
 * instantiateItem are cached weakly by slot, and getFragmentForTab reuses them before creating new
 * ones. saveState drops the saved states of individual pages.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import kt.fragment.SeriesCommentsFragment;
import kt.fragment.SeriesEpisodesFragment;
import kt.fragment.SeriesEventFragment;
import kt.fragment.SeriesHomeFragment;
import kt.fragment.SeriesSummaryFragment;
import kt.net.model.Menubar;

public final class SeriesPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Keys are slots after the event-tab shift, not pager positions. Weak references leave
     * fragments free to be collected.
     */
    public final HashMap<Integer, WeakReference<BaseFragment>> fragmentCache;
    public final SeriesHomeFragment fragment;
    public final List tabs;

    public SeriesPagerAdapter(FragmentManager fragmentManager, int behavior, SeriesHomeFragment seriesHomeFragment, List tabs) {
        super(fragmentManager, behavior);
        this.fragment = seriesHomeFragment;
        this.tabs = tabs;
        this.fragmentCache = new HashMap<>();
    }

    @Override
    public int getCount() {
        return this.tabs.size();
    }

    @Override
    public Fragment getItem(int i) {
        BaseFragment baseFragment;
        Logger.d(this.fragment.getLogTag(), "getItem tab " + i);
        // With an event tab, the event id is read from the second tab on every call, so the list
        // must hold at least two tabs and seriesHolder must be non-null.
        if (this.fragment.hasEventTab(this.tabs)) {
            SeriesFragmentHolder seriesFragmentHolder = this.fragment.seriesHolder;
            NullChecks.checkNotNull(seriesFragmentHolder);
            seriesFragmentHolder.setEventId(String.valueOf(((Menubar) this.tabs.get(1)).getEventId()));
            baseFragment = getFragmentForTab(i);
        } else {
            // Without an event tab, position 1 maps to slot 2 (summary) and position 2 maps to
            // slot 3 (comments).
            baseFragment = i == 0 ? getFragmentForTab(i) : getFragmentForTab(i + 1);
        }
        return baseFragment;
    }

    public final BaseFragment getFragmentForTab(int i) {
        BaseFragment baseFragment;
        WeakReference<BaseFragment> weakReference = this.fragmentCache.get(Integer.valueOf(i));
        // A cached fragment is reused only while its referent is alive. Fragments created here are
        // not cached here; instantiateItem caches them.
        if (weakReference != null && (baseFragment = weakReference.get()) != null) {
            Logger.debug(this.fragment.getLogTag(), "reuse " + baseFragment.getClass().getSimpleName());
            NullChecks.checkNotNullExpressionValue(baseFragment, "");
            return baseFragment;
        }
        BaseFragment newInstance;
        if (i == 0) {
            // Read when the fragment is created, so later changes to mineLoaded do not reach an
            // existing episodes fragment.
            boolean mineLoaded = this.fragment.mineLoaded;
            SeriesEpisodesFragment episodesFragment = new SeriesEpisodesFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("mineLoaded", mineLoaded);
            episodesFragment.setArguments(bundle);
            newInstance = episodesFragment;
        } else if (i == 1) {
            newInstance = new SeriesEventFragment();
        } else if (i == 2) {
            newInstance = new SeriesSummaryFragment();
        } else if (i == 3) {
            // The comments fragment needs a non-null seriesHolder, and the content id is passed to
            // it as a string.
            SeriesFragmentHolder seriesFragmentHolder = this.fragment.seriesHolder;
            NullChecks.checkNotNull(seriesFragmentHolder);
            newInstance = SeriesCommentsFragment.newInstance(String.valueOf(seriesFragmentHolder.seriesContent().getContentId()), null, null, false);
        } else {
            newInstance = new PlaceholderFragment();
        }
        Logger.debug(this.fragment.getLogTag(), "newly create " + newInstance.getClass().getSimpleName());
        return newInstance;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        NullChecks.checkNotNullParameter(viewGroup, "container");
        Logger.d(this.fragment.getLogTag(), "instantiateItem tab " + i);
        // The result is cast to BaseFragment below, so every item this adapter supplies must be a
        // BaseFragment.
        Object instantiateItem = super.instantiateItem(viewGroup, i);
        NullChecks.checkNotNullExpressionValue(instantiateItem, "super.instantiateItem(container, position)");
        HashMap<Integer, WeakReference<BaseFragment>> hashMap = this.fragmentCache;
        // Applies the same shift as getItem so the cache key matches the slot that
        // getFragmentForTab looks up. For example, position 1 without an event tab is stored under
        // 2.
        if (!this.fragment.hasEventTab(this.tabs) && i != 0) {
            i++;
        }
        hashMap.put(Integer.valueOf(i), new WeakReference<>((BaseFragment) instantiateItem));
        return instantiateItem;
    }

    @Override
    public Parcelable saveState() {
        Parcelable saveState = super.saveState();
        if (saveState != null) {
            try {
                // Only the "states" entry is replaced with null; the rest of the bundle from the
                // superclass is kept.
                if (saveState instanceof Bundle) {
                    ((Bundle) saveState).putParcelableArray("states", null);
                }
            } catch (RuntimeException e) {
                // A RuntimeException is recorded, not thrown, and the state is returned either
                // way.
                CrashReporter.getInstance().recordException(e);
            }
        }
        return saveState;
    }
}
