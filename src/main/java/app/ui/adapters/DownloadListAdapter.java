/*
 * List adapter for a download fragment. It copies the manager's waiting downloads into allItems,
 * narrows them into visibleItems by the filter's kind, and binds each row through a
 * ThumbnailViewHolder, launching a coroutine in the holder's scope to fill it. The fragment is
 * held weakly; once it is gone, notifyDataSetChanged and bindRow do nothing. Most methods swallow
 * exceptions, so a failure leaves the previous lists in place. When the count changes, a
 * SwitchRunnable is submitted to a single-thread executor after any still-running earlier one is
 * cancelled.
 */
package app.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.core.engines.downloader.DownloadDataModel;

import com.aio.video_downloader.R;

import shared.AppServices;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.JobKt;

import app.filters.DownloadFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.loader.SwitchRunnable;

import app.download.ui.ActivityJobRegistry;

import app.download.cache.DownloadManager;

import app.core.callbacks.AsyncTaskCoroutine;

public final class DownloadListAdapter extends BaseAdapter {

    public final ActivityJobRegistry logger;

    /**
     * Weak so the adapter does not keep the fragment alive; bindRow and notifyDataSetChanged both
     * check for null.
     */
    public final WeakReference activityRef;
    public final ExecutorService executor;
    public DownloadFilter sortFilter;
    public List allItems = new ArrayList();
    /**
     * The only list getCount and getItem read; allItems is the unfiltered source.
     */
    public ArrayList visibleItems = new ArrayList();
    public LayoutInflater inflater;
    /**
     * Last SwitchRunnable submitted, kept so a newer count change can cancel it.
     */
    public Future refreshTask;
    /**
     * Count last pushed to the view, starting at 0; notifyDataSetChanged acts only when the new
     * count differs.
     */
    public int lastCount;
    public DownloadManager settings;

    /**
     * The manager must be set before reloadItems, which returns early without one; any failure
     * here is rethrown as a RuntimeException.
     */
    public DownloadListAdapter(FinishedDownloadsFragment activity) {
        this.logger = new ActivityJobRegistry(DownloadListAdapter.class);
        this.executor = Executors.newSingleThreadExecutor();
        try {
            this.activityRef = new WeakReference(activity);
            this.inflater = LayoutInflater.from(activity.getBaseActivity());
            this.settings = AppServices.getDownloadSystem();
            this.reloadItems();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    // Keeps only the items whose download location matches the current filter.
    public final void applyFilter() {
        // Matching by kind: 3 keeps items with location 1, 4 keeps location 2, and any other kind
        // also keeps location 2. Items at locations 1, 2, 2 give one visible row for kind 3 and
        // two for kind 4 or 7. Null items are dropped.
        try {
            // No filter shows every item, as a separate copy of allItems.
            if (this.sortFilter == null) {
                this.visibleItems = new ArrayList(this.allItems);
                return;
            }

            ArrayList filtered = new ArrayList();
            // walked in a copy (made under the list's lock), as the manager adds finished downloads meanwhile
            for (DownloadDataModel item : (ArrayList<DownloadDataModel>) new ArrayList(this.allItems)) {
                if (item != null) {
                    boolean matches = false;
                    switch (this.sortFilter.kind) {
                        case 3:
                            if (item.globalSettings.defaultDownloadLocation == 1) {
                                matches = true;
                                break;
                            }
                            break;
                        case 4:
                            if (item.globalSettings.defaultDownloadLocation == 2) {
                                matches = true;
                                break;
                            }
                            break;
                        default:
                            if (item.globalSettings.defaultDownloadLocation == 2) {
                                matches = true;
                            }
                            break;
                    }

                    if (matches) {
                        filtered.add(item);
                    }
                }
            }

            // Swapped in only when the walk completes; an exception leaves the old visibleItems.
            this.visibleItems = filtered;
            return;
        } catch (Exception e) {
        }
    }

    @Override
    public final int getCount() {
        ArrayList items = this.visibleItems;
        // A null list counts as empty, so the view shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public final DownloadDataModel getItem(int position) {
        // Returns null without a manager or for a position outside visibleItems; bindRow treats
        // null as an empty row.
        DownloadManager manager = this.settings;
        if (manager == null) {
            return (DownloadDataModel)null;
        } else {
            ArrayList items = this.visibleItems;
            if (items != null && position >= 0 && position < items.size()) {
                return (DownloadDataModel) this.visibleItems.get(position);
            }
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    public final void refresh(boolean doReload) {
        try {
            // true reloads and notifies the base class directly, skipping the count check of the
            // override; false goes through the override, which reloads itself and notifies only on
            // a count change.
            if (doReload) {
                this.reloadItems();
                super.notifyDataSetChanged();
            } else {
                this.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

    }

    public final void reloadItems() {
        try {
            DownloadManager manager = this.settings;
            if (manager == null) {
                return;
            }
            // Replaces allItems with the manager's current list and filters it again; without a
            // manager both lists stay as they were.
            this.allItems = manager.getWaitingDownloads();
            this.applyFilter();
        } catch (Exception e) {
        }
    }

    public final void setFilter(DownloadFilter filter) {
        try {
            // The filter is applied to the current items first, then again to freshly loaded ones,
            // and the base notification always runs, even if the count is unchanged.
            this.sortFilter = filter;
            this.applyFilter();
            this.reloadItems();
            super.notifyDataSetChanged();
        } catch (Exception e) {
        }

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder holder;
        try {
            // A new row inflates the layout and stores its holder in the tag; a recycled row
            // reuses that holder and clears it so the previous item's content does not show.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.frag_down_4_finish_1_row_1, parent, false);
                holder = new ThumbnailViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ThumbnailViewHolder)convertView.getTag();
                holder.clear();
            }

            this.bindRow(position, holder);
            return convertView;
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public final void notifyDataSetChanged() {
        try {
            // Nothing happens once the fragment has been collected.
            if (this.activityRef.get() != null) {
                this.reloadItems();
                int count = this.getCount();
                // Lists with the same count are not pushed to the view here: lastCount 3 and a
                // reload of 3 items does nothing, while 4 items notify and set lastCount to 4.
                if (count != this.lastCount) {
                    this.lastCount = count;
                    super.notifyDataSetChanged();

                    try {
                        if (this.refreshTask != null) {
                            // Only a still-running task is cancelled, with interruption, so at
                            // most one SwitchRunnable is pending.
                            if (!this.refreshTask.isDone()) {
                                this.refreshTask.cancel(true);
                            }
                        }

                        this.refreshTask = this.executor.submit(new SwitchRunnable(this, 25));
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    public final void bindRow(int position, ThumbnailViewHolder holder) {
        FinishedDownloadsFragment fragment = (FinishedDownloadsFragment)this.activityRef.get();
        // Without the fragment the row is left as it is.
        if (fragment == null) {
            return;
        }

        DownloadDataModel item = this.getItem(position);

        // A missing item blanks every view of the row and hides its indicators, so a recycled row
        // shows nothing stale.
        if (item == null) {
            if (holder.fileNameText != null) holder.fileNameText.setText("");
            if (holder.fileNameText != null) holder.fileNameText.setBackgroundResource(R.drawable.rounded_border_color);

            if (holder.fileInfoText != null) holder.fileInfoText.setText("");
            if (holder.thumbnailImage != null) holder.thumbnailImage.setImageDrawable(null);
            if (holder.fileTypeIndicator != null) holder.fileTypeIndicator.setImageDrawable(null);
            if (holder.mediaDurationContainer != null) holder.mediaDurationContainer.setVisibility(View.GONE);
            if (holder.playIndicator != null) holder.playIndicator.setVisibility(View.GONE);
            if (holder.newIndicator != null) holder.newIndicator.setVisibility(View.GONE);
            if (holder.faviconImage != null) holder.faviconImage.setImageDrawable(null);

            return;
        }

        if (holder.thumbnailImage != null) {
            // The placeholder shows until the coroutine below loads the real thumbnail.
            holder.thumbnailImage.setImageResource(holder.NO_THUMB_AVAILABLE_PLACEHOLDER_ID);
        }

        // Cancels any pending work of the row before loading the new item.
        CoroutineScope scope = holder.coroutineScope;
        AsyncTaskCoroutine launcher = new AsyncTaskCoroutine(holder, fragment, item, 9);
        JobKt.cancelChildren(scope.getCoroutineContext(), null);
        // Launched in the holder's own scope with the default start; the launcher receives the
        // holder, fragment and item, so results arrive only while that scope's jobs are not
        // cancelled.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (Function2) launcher);
    }
}
