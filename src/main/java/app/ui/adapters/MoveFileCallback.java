/*
 * Callback run after a download's file has been moved. It reloads the finished-downloads adapter,
 * rebuilds the home sheet's recent downloads list when the sheet, its fragment and that fragment's
 * root view all exist, dismisses the loading dialog and shows a toast. Mode 0 shows the message
 * for a move to private storage; any other mode shows the message for a move to the gallery, with
 * the rest of the steps identical.
 */
package app.ui.adapters;

import android.view.View;

import app.core.engines.downloader.DownloadDataModel;
import app.ui.main.MotherActivity;

import app.ui.activity.BaseFragment;

import app.browser.AppConstants;
import app.browser.LoadingDialog;

import com.aio.video_downloader.R;

import kotlin.jvm.functions.Function0;

import app.ui.home.HomeFragment;

import kotlin.Unit;

import toasts.ToastUtils;

public final class MoveFileCallback implements Function0<Object> {
    public final int mode;
    public final DownloadDataModel item;
    public final FinishedDownloadsFragment tab;
    public final MotherActivity motherActivity;
    public final LoadingDialog action;

    public MoveFileCallback(BindHelper helper, DownloadDataModel item, FinishedDownloadsFragment tab, MotherActivity motherActivity, LoadingDialog action, int mode) {
        this.mode = mode;
        this.item = item;
        this.tab = tab;
        this.motherActivity = motherActivity;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // Unit is returned as the Function0 result on both paths.
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0: {
                DownloadDataModel model = this.item;
                FinishedDownloadsFragment finishedTab = this.tab;
                MotherActivity activity = this.motherActivity;
                LoadingDialog dialog = this.action;

                String fileName = model.fileName;
                // The adapter can be missing, in which case the list is not refreshed;
                // refresh(true) reloads from the manager, so the moved item is filtered again by
                // its new location.
                DownloadListAdapter adapter = finishedTab.getAdapter();
                if (adapter != null) {
                    adapter.refresh(true);
                }

                // A missing sheet, fragment or root view skips only the recent downloads rebuild;
                // the dialog and toast still follow.
                HomeFragment homeFragment = activity.getSheet();
                if (homeFragment != null) {
                    BaseFragment fragment = (HomeFragment) homeFragment.getFragmentRef().get();
                    if (fragment != null) {
                        View rootView = fragment.getRootView();
                        if (rootView != null) {
                            homeFragment.setupRecentDownloads(rootView);
                        }
                    }
                }

                // Dismissed after the lists are updated, so the dialog stays up until the screen
                // has its new data.
                dialog.tryDismiss();

                int defaultValue = AppConstants.defaultValue;
                // Shown on the activity, after the dialog is gone.
                ToastUtils.show(activity, R.string.title_move_to_private_successfully);
                break;
            }
            default: {
                DownloadDataModel model = this.item;
                FinishedDownloadsFragment finishedTab = this.tab;
                MotherActivity activity = this.motherActivity;
                LoadingDialog dialog = this.action;

                String fileName = model.fileName;
                DownloadListAdapter adapter = finishedTab.getAdapter();
                if (adapter != null) {
                    adapter.refresh(true);
                }

                HomeFragment homeFragment = activity.getSheet();
                if (homeFragment != null) {
                    BaseFragment fragment = (HomeFragment) homeFragment.getFragmentRef().get();
                    if (fragment != null) {
                        View rootView = fragment.getRootView();
                        if (rootView != null) {
                            homeFragment.setupRecentDownloads(rootView);
                        }
                    }
                }

                // Same order as mode 0: lists first, then the dialog, then the toast.
                dialog.tryDismiss();

                int defaultValue = AppConstants.defaultValue;
                ToastUtils.show(activity, R.string.title_move_to_gallery_successfully);
            }
        }

        return unit;
    }
}
