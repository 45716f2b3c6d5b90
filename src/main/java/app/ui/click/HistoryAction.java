/*
 * Carries out one action from a browsing-history entry's menu, chosen by an integer code and
 * applied to the entry, URL and activity held in HistoryActionArgs. A caller builds the object
 * with the args and the code, then runs it through Function0.invoke(); the returned Unit carries
 * no information. Codes 0 to 5 edit, open, share, set as homepage, copy and bookmark, and any
 * other code deletes the entry and wipes cookies. Changes to settings, bookmarks or history are
 * persisted with updateInStorage() right after the in-memory change.
 */
package app.ui.click;

import android.content.Intent;
import android.webkit.CookieManager;

import app.core.AIOApp;
import app.core.bases.BaseActivity;
import app.core.engines.browser.bookmarks.BookmarkModel;
import app.core.engines.browser.history.HistoryModel;
import app.core.engines.settings.AIOSettings;
import app.ui.main.fragments.browser.activities.HistoryActivity;

import com.aio.video_downloader.R;

import helpers.AppContextHolder;

import app.core.callbacks.DispatchingCallback;

import kotlin.Unit;

import toasts.ToastUtils;

import java.util.Date;

import kotlin.jvm.functions.Function0;

import utils.UrlUtils;

import app.util2.ClipboardUtils;
import app.util2.StringUtils;

/**
 * Runs one history menu action chosen by the action code. Every branch dismisses the state first
 * and returns Unit.INSTANCE, and failures surface as a vibration plus an error toast.
 */
public final class HistoryAction implements Function0<Object> {
    /**
     * Supplies every input a branch reads: the activity (cast to HistoryActivity, may be null),
     * the url, the history model and the string id used for error toasts.
     */
    public final HistoryActionArgs state;
    /**
     * Values 0 to 5 pick a named branch; every other value, e.g. 6 or -1, falls to default and
     * deletes the entry.
     */
    public final int action;

    public HistoryAction(HistoryActionArgs state, int action) {
        this.state = state;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 0: {
                // Open the editor for the history entry
                state.dismiss();
                HistoryActivity activity = (HistoryActivity) state.activity;
                // With no activity the editor is not built, and nothing happens beyond the
                // dismiss.
                if (activity != null) {
                    try {
                        // Construction and showHistoryEditor share one try, so a failure in
                        // either, including a ClassCastException when historyModel is not a
                        // HistoryModel, gives vibrate(50) and the error toast.
                        new EditorHelper(activity, new DispatchingCallback(15, activity, state))
                                .showHistoryEditor((HistoryModel) state.historyModel);
                    } catch (Exception e) {
                        e.getMessage();
                        activity.vibrate(50);
                        ToastUtils.showToast(activity, state.errorMessageId);
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                // Open the history entry
                state.dismiss();
                HistoryActivity activity = (HistoryActivity) state.activity;
                if (activity != null) {
                    activity.openHistory((HistoryModel) state.historyModel);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                // Share the URL
                state.dismiss();
                String url = state.url;
                HistoryActivity activity = (HistoryActivity) state.activity;
                // Building the send intent needs no activity, but the chooser is started only with
                // one; a null activity just skips it.
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.putExtra("android.intent.extra.TEXT", url);
                    intent.setType("text/plain");
                    String chooserTitle = StringUtils.getAppString(R.string.title_share_with_others);
                    if (activity != null) {
                        activity.startActivity(Intent.createChooser(intent, chooserTitle));
                    }
                } catch (Exception e) {
                    e.getMessage();
                    if (activity != null) {
                        activity.vibrate(20);
                    }
                    ToastUtils.showToast(activity, state.errorMessageId);
                }
                return Unit.INSTANCE;
            }
            case 3: {
                // Use the URL as the browser homepage
                state.dismiss();
                String url = state.url;
                BaseActivity activity = (HistoryActivity) state.activity;
                if (activity != null) {
                    // Validation runs on the raw URL; an invalid one vibrates, shows the
                    // invalid-URL toast and leaves the homepage setting untouched.
                    if (UrlUtils.isValidUrl(url)) {
                        // When normalizeUrl returns null, the already validated raw URL is stored
                        // unchanged.
                        String normalizedUrl = UrlUtils.normalizeUrl(url);
                        if (normalizedUrl != null) {
                            url = normalizedUrl;
                        }
                        AIOSettings settings = AIOApp.settings;
                        // The field is assigned before updateInStorage() so that the persisted
                        // settings contain the new homepage.
                        settings.browserDefaultHomepage = url;
                        settings.updateInStorage();
                        "Homepage successfully updated to: ".concat(url);
                        ToastUtils.showToast(activity, R.string.title_updated_successfully);
                    } else {
                        activity.vibrate(50);
                        ToastUtils.showToast(activity, R.string.title_invalid_url);
                    }
                }
                return Unit.INSTANCE;
            }
            case 4: {
                // Copy the URL to the clipboard
                state.dismiss();
                String url = state.url;
                HistoryActivity activity = (HistoryActivity) state.activity;
                // This branch has no try/catch, so an exception from copying or from the toast
                // propagates out of invoke() to its caller.
                ClipboardUtils.copyToClipboard(activity, url);
                ToastUtils.showToast(activity, R.string.title_copied_url_to_clipboard);
                return Unit.INSTANCE;
            }
            case 5: {
                // Save the history entry as a bookmark
                state.dismiss();
                BaseActivity activity = (HistoryActivity) state.activity;
                String url = state.url;
                try {
                    BookmarkModel model = new BookmarkModel();
                    // Creation and modified dates both take the current time, from two separate
                    // Date objects.
                    model.setBookmarkCreationDate(new Date());
                    model.setBookmarkModifiedDate(new Date());
                    model.setBookmarkUrl(UrlUtils.formatUrl(url));
                    String unknownTitle = StringUtils.getAppString(R.string.title_unknown);
                    String historyTitle = ((HistoryModel) state.historyModel).getHistoryTitle();
                    // An empty history title falls back to the title_unknown string; a null title
                    // throws in length() and is handled by the catch below as a failure.
                    model.setBookmarkName(historyTitle.length() != 0 ? historyTitle : unknownTitle);
                    // Inserting at index 0 puts the new bookmark at the head of the library before
                    // the library is persisted.
                    AppContextHolder.getBookmarks().getBookmarkLibrary().add(0, model);
                    AppContextHolder.getBookmarks().updateInStorage();
                    ToastUtils.showToast(activity, R.string.title_bookmark_saved);
                    "Successfully converted history to bookmark: ".concat(url);
                } catch (Exception e) {
                    e.getMessage();
                    if (activity != null) {
                        activity.vibrate(20);
                    }
                    ToastUtils.showToast(activity, state.errorMessageId);
                }
                return Unit.INSTANCE;
            }
            default: {
                // Delete the history entry and clear cookies
                state.dismiss();
                HistoryActivity activity = (HistoryActivity) state.activity;
                try {
                    // The entry is removed from the in-memory library first, the visible list is
                    // refreshed from it, and only then is the history saved.
                    AppContextHolder.getHistory().getHistoryLibrary().remove((HistoryModel) state.historyModel);
                    if (activity != null) {
                        activity.refreshHistoryList();
                    }
                    AppContextHolder.getHistory().updateInStorage();
                    // Clears all WebView cookies, not only those of the deleted entry's site; the
                    // null callback means no completion notice, and flush() then writes the cookie
                    // store to persistent storage.
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookies(null);
                    cookieManager.flush();
                    ToastUtils.showToast(activity, R.string.title_successfully_deleted);
                } catch (Exception e) {
                    e.getMessage();
                    if (activity != null) {
                        activity.vibrate(20);
                    }
                    ToastUtils.showToast(activity, state.errorMessageId);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
