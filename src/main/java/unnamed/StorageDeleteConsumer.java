/*
 * Reacts to a deletion count on a StorageDeleteFragment, in one of two modes fixed at
 * construction. In mode 0, a positive count adds the selected episodes' ids to the hosting
 * StorageDeleteActivity's deleted list and removes each selected episode's download files from
 * disk. In mode 1, loading is hidden; a positive count then drops the selected episodes from the
 * adapter, clears the selection and the select-all box, refreshes the summary, and shows the empty
 * view if nothing remains. Any other mode throws a NullPointerException.
 */
package unnamed;

import android.widget.CheckBox;

import io.kakaopage.page.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.FilesKt;

import kt.activity.StorageDeleteActivity;
import kt.base.BaseActivity;
import kt.data.Account;
import kt.fragment.StorageDeleteFragment;
import kt.net.model.Episode;

public final class StorageDeleteConsumer<T> implements io.reactivex.functions.Consumer {
    public final int mode;
    /**
     * Typed as Object; both modes cast it to StorageDeleteFragment.
     */
    public final Object owner;

    @Override
    public final void accept(Object t) {
        int mode = this.mode;
        if (mode == 0) {
            // In mode 0, a count of zero or less does nothing at all.
            if (((Integer) t).intValue() > 0) {
                StorageDeleteFragment storageDeleteFragment = (StorageDeleteFragment) this.owner;
                BaseActivity activity = storageDeleteFragment.getBaseActivity();
                // Ids are recorded only when the fragment is hosted by a StorageDeleteActivity;
                // file removal below runs in either case.
                StorageDeleteActivity storageDeleteActivity = (StorageDeleteActivity) (!(activity instanceof StorageDeleteActivity) ? null : activity);
                if (storageDeleteActivity != null) {
                    ArrayList arrayList = storageDeleteActivity.deletedEpisodeIds;
                    MultiDownloadAdapter adapter = storageDeleteFragment.mListAdapter;
                    if (adapter != null) {
                        List<Episode> selectedEpisodes = adapter.getSelectedEpisodes();
                        // Each id is boxed to a Long; for example, selecting episodes 7 and 9
                        // appends 7L and 9L.
                        ArrayList episodeIds = new ArrayList(selectedEpisodes.size());
                        for (Episode selected : selectedEpisodes) {
                            episodeIds.add(Long.valueOf(selected.getEpisodeId()));
                        }
                        arrayList.addAll(episodeIds);
                    } else {
                        // An unset adapter is reported as an uninitialized-property error; the
                        // following throw null runs only if that call returns.
                        NullChecks.throwUninitializedProperty("mListAdapter");
                        throw null;
                    }
                }
                MultiDownloadAdapter listAdapter = storageDeleteFragment.mListAdapter;
                if (listAdapter != null) {
                    List<Episode> episodes = listAdapter.getSelectedEpisodes();
                    NullChecks.checkNotNullParameter(episodes, "episodes");
                    Logger.debug("EpisodeFilePathUtil", "removeDownloadFiles for " + episodes);
                    for (Episode episode : episodes) {
                        try {
                            // Paths depend on the current account id. A RuntimeException for one
                            // episode is printed and the loop moves to the next episode, so the
                            // remaining files are still deleted.
                            for (String path : EpisodeFilePathUtil.INSTANCE.getDownloadFilePaths(episode, Account.getAccountId())) {
                                Logger.debug("EpisodeFilePathUtil", "checkDownloadFile IN " + path);
                                int empty = 0;
                                // Null or empty paths are skipped, so a File is never built from
                                // them.
                                if (path == null || path.length() == 0) {
                                    empty = 1;
                                }
                                if (empty == 0) {
                                    FilesKt.deleteRecursively(new File(path));
                                }
                            }
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                NullChecks.throwUninitializedProperty("mListAdapter");
                throw null;
            }
        } else if (mode == 1) {
            Integer num = (Integer) t;
            ((StorageDeleteFragment) this.owner).hideLoading();
            // Loading was hidden just before this check, so even a zero count clears the
            // indicator.
            if (num.intValue() > 0) {
                StorageDeleteFragment.getEpisodeAdapter((StorageDeleteFragment) this.owner).selectMode = false;
                MultiDownloadAdapter adapter = StorageDeleteFragment.getEpisodeAdapter((StorageDeleteFragment) this.owner);
                // Removal is driven by the selected list, which is cleared only afterwards, so
                // every selected item is removed first.
                for (Episode episode : adapter.getSelectedEpisodes()) {
                    adapter.items.remove(episode);
                }
                adapter.selectedEpisodes.clear();
                CheckBox checkBox = (CheckBox) ((StorageDeleteFragment) this.owner).findCachedView(R.id.cbSelectAll);
                NullChecks.checkNotNullExpressionValue(checkBox, "cbSelectAll");
                checkBox.setChecked(false);
                ((StorageDeleteFragment) this.owner).refreshSelection();
                StorageDeleteFragment.updateStorageSummary((StorageDeleteFragment) this.owner);
                // The empty view appears only when the removal left no data in the adapter.
                if (StorageDeleteFragment.getEpisodeAdapter((StorageDeleteFragment) this.owner).getDataCount() == 0) {
                    StorageDeleteFragment.showEmptyView((StorageDeleteFragment) this.owner);
                }
                // Notifying last makes the list redraw after the items, the selection and the
                // checkbox have all been updated.
                StorageDeleteFragment.getEpisodeAdapter((StorageDeleteFragment) this.owner).notifyDataSetChanged();
            }
        } else {
            throw null;
        }
    }

    public StorageDeleteConsumer(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }
}
