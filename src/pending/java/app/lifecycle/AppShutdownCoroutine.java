/*
 * Runs one of two app tasks as a one-argument suspend lambda, chosen by variant. create copies the
 * app and variant onto a new continuation, and invoke runs that copy's invokeSuspend and returns
 * hg.a0_2.a whatever the result. Variant 0 initializes the theme manager and startup helper,
 * switches to dark mode when DomainExtractor.getDisplayIndexMap() is true, then stores
 * ThemeManager.instance in AIOApp.themeManager. Any other variant pauses pending downloads,
 * detaches the download manager from the listener timer, stops the timer and cancels its scope,
 * clears its listeners and closes the ObjectBox store.
 */
package app.lifecycle;

import app.core.AIOApp;
import app.core.engines.downloader.DownloadDataModel;

import app.download.cache.DownloadManager;

import domain.DomainExtractor;

import helpers.AppContextHolder;

import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import app.download.ui.ActivityJobRegistry;

import objectbox.ObjectBoxManager;

import startup.StartupHelper;

import theme.ThemeManager;
import theme.ThemeMode;

public final class AppShutdownCoroutine extends og.i implements xg.b_2 {
    /**
     * 0 runs the theme setup and every other value runs the teardown branch; create turns any
     * nonzero value into 1.
     */
    public final int variant;
    public final AIOApp app;

    public AppShutdownCoroutine(AIOApp aIOApp, mg.e_2 continuation2, int variant) {
        // Arity 1, since the lambda takes only the continuation.
        super(1, continuation2);
        this.variant = variant;
        this.app = aIOApp;
    }

    @Override
    public final mg.e_2 create(mg.e_2 continuation2) {
        switch (this.variant) {
            case 0:
                return new AppShutdownCoroutine(this.app, continuation2, 0);
            default:
                return new AppShutdownCoroutine(this.app, continuation2, 1);
        }
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                mg.e_2 continuation2 = (mg.e_2) obj;
                ((AppShutdownCoroutine) create(continuation2)).invokeSuspend(hg.a0_2.a);
                return hg.a0_2.a;
            default:
                mg.e_2 continuation22 = (mg.e_2) obj;
                ((AppShutdownCoroutine) create(continuation22)).invokeSuspend(hg.a0_2.a);
                return hg.a0_2.a;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (this.variant) {
            case 0:
                AIOApp aIOApp = this.app;
                ActivityJobRegistry activityJobRegistry = aIOApp.logger;
                hg.a_2.f(obj);
                // Exceptions from theme or startup setup are caught and ignored here, so the
                // assignment after the block still runs.
                try {
                    activityJobRegistry.getClass();
                    ThemeManager themeManager = ThemeManager.instance;
                    themeManager.initialize(aIOApp);
                    StartupHelper.instance.initialize(aIOApp);
                    activityJobRegistry.getClass();
                    if (DomainExtractor.getDisplayIndexMap()) {
                        activityJobRegistry.getClass();
                        AIOApp aIOAppInstance = AIOApp.instance;
                        themeManager.setThemeMode(AppContextHolder.getAppContext(), ThemeMode.DARK);
                    }
                } catch (Exception exception) {
                    exception.getMessage();
                    activityJobRegistry.getClass();
                }
                AIOApp aIOApp2 = AIOApp.instance;
                // Outside the try, so AIOApp.themeManager is set even when setup threw.
                AIOApp.themeManager = ThemeManager.instance;
                return hg.a0_2.a;
            default:
                hg.a_2.f(obj);
                this.app.logger.getClass();
                AIOApp aIOApp3 = AIOApp.instance;
                DownloadManager downloadManager = AppContextHolder.getDownloadManager();
                ActivityJobRegistry downloadLogger = downloadManager.logger;
                // Runs pauseDownload once per pending entry. An empty list pauses nothing.
                for (DownloadDataModel downloadDataModel : (ArrayList<DownloadDataModel>) downloadManager.pendingDownloads) {
                    DownloadManager.pauseDownload(downloadManager, downloadDataModel);
                }
                AIOApp aIOApp4 = AIOApp.instance;
                DownloadManager downloadManager2 = AppContextHolder.getDownloadManager();
                ActivityJobRegistry downloadLogger2 = downloadManager2.logger;
                // The download manager is removed from the timer's listeners before the timer
                // itself is stopped and cleared.
                AppContextHolder.getListenerTimer().removeListener(downloadManager2);
                this.app.logger.getClass();
                // Stop the timer and cancel its scope
                ListenerTimer listenerTimer = AppContextHolder.getListenerTimer();
                listenerTimer.cancel();
                kf.a_2 scope = listenerTimer.scope;
                // The scope is cancelled with the message "AIOTimer stopped", and initCause(null)
                // leaves the exception with no cause.
                CancellationException cancellationException = new CancellationException("AIOTimer stopped");
                cancellationException.initCause(null);
                bk.d0_2.i(scope, cancellationException);
                // Cleared last, after the timer and its scope have been cancelled.
                listenerTimer.listeners.clear();
                listenerTimer.logger.getClass();
                this.app.logger.getClass();
                // Close the ObjectBox store
                synchronized (ObjectBoxManager.instance) {
                    try {
                        BoxStore boxStore = ObjectBoxManager.boxStore;
                        if (boxStore != null) {
                            boxStore.close();
                        }
                        ObjectBoxManager.boxStore = null;
                        ObjectBoxManager objectBoxManager = ObjectBoxManager.instance;
                    } catch (Exception exception2) {
                        // If close throws, the null assignment is skipped and boxStore keeps its
                        // old reference; the error is otherwise ignored.
                        exception2.getMessage();
                    }
                }
                this.app.logger.getClass();
                return hg.a0_2.a;
        }
    }
}
