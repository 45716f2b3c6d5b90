/*
 * Carries out one browser menu command per instance. The owning popup supplies three things: the
 * current WebView (through fragment.webEngine()), the current URL and the host activity. Outcomes
 * are reported with ToastUtils, and most failure paths also call ActivityHook.resetToolbar on the
 * activity. Every branch except kind 1 calls owner.ensureAttached() before using the activity or
 * web engine; kind 2 calls it only once an activity exists. Branches 1, 9, 10, 11 and the default
 * run inside try blocks and turn any exception into a toast instead of letting it escape invoke.
 */
package app.browser2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import app.activity.callbacks.ActivityHook;
import app.core.AIOApp;
import app.core.bases.BaseActivity;
import app.core.engines.browser.bookmarks.BookmarkModel;
import app.core.engines.settings.AIOSettings;
import app.dialog.LinkEditorDialog;
import app.ui.main.MotherActivity;
import app.ui.main.fragments.browser.activities.BookmarksActivity;
import app.ui.main.fragments.browser.activities.HistoryActivity;
import app.ui.main.fragments.settings.activities.browser.AdvBrowserSettingsActivity;
import app.ui.others.information.UserFeedbackActivity;
import app.ui.tutorial.PlatformPickerDialog;

import app.browser.AppConstants;

import app.util2.ClipboardUtils;
import app.util2.StringUtils;

import com.aio.video_downloader.R;

import helpers.AppContextHolder;

import kotlin.Unit;

import toasts.ToastUtils;

import web.DomainExtractor;
import utils.UrlUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Menu action selected by kind, working through owner. Kinds 0 to 11 have their own cases; any
 * other value copies the current URL. Every path returns Unit.
 */
public final class BrowserMenuAction implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Chooses the branch in invoke and is fixed at construction, so an instance always runs the
     * same command; values outside 0–11 fall to the copy-URL default.
     */
    public final int kind;
    /**
     * Source of the activity, fragment and current URL, all read when invoke runs. The result
     * therefore reflects the popup's state at click time, not when the action was built.
     */
    public final BrowserOptionsPopup owner;

    /**
     * Runs the branch for kind and returns Unit.INSTANCE, the value a Kotlin Function0 standing
     * for a Unit-returning lambda is expected to give back.
     */
    @Override
    public final Object invoke() {
        int kind = this.kind;
        // Only kind 10 uses this. It stays null unless the current URL has at least one character,
        // which is how that branch skips an empty URL.
        String URL = null;
        switch (kind) {
            // Back navigation walks the current WebView's history. When nothing is behind, the
            // user gets a short vibration and a toast instead. With no WebView nothing happens at
            // all.
            case 0: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                WebView webView = owner.fragment.webEngine().getCurrentWebView();
                if (webView != null) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        BaseActivity activity = owner.getActivity();
                        if (activity != null) {
                            activity.vibrate(20);
                        }
                        int value = AppConstants.VALUE;
                        ToastUtils.show(owner.getActivity(), R.string.title_reached_limit_for_going_back);
                    }
                }
                return Unit.INSTANCE;
            }
            // Opens the current page outside the app with a VIEW intent. A null, empty or
            // UrlUtils-rejected URL shows the invalid-URL toast. Any exception, such as
            // startActivity finding no handler, is caught and shown as the install-a-browser
            // toast.
            case 1: {
                BrowserOptionsPopup owner = this.owner;
                try {
                    String url = owner.getCurrentUrl();
                    if (url != null && url.length() != 0 && UrlUtils.isValidUrl(url)) {
                        // The action string and parsed Uri are handed to Android's intent
                        // resolution, which picks the app that opens the page.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                        intent.addFlags(268468224);
                        Context context = owner.getActivity();
                        if (context != null) {
                            context.startActivity(intent);
                        }
                    } else {
                        int value = AppConstants.VALUE;
                        ToastUtils.show(owner.getActivity(), R.string.title_invalid_url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    int value = AppConstants.VALUE;
                    ToastUtils.show(owner.getActivity(), R.string.title_please_install_web_browser);
                }
                return Unit.INSTANCE;
            }
            // The dialog is built only when an activity exists, and ensureAttached runs after that
            // check rather than before it as in the other branches.
            case 2: {
                BrowserOptionsPopup owner = this.owner;
                MotherActivity activity = owner.getActivity();
                if (activity != null) {
                    owner.ensureAttached();
                    new LinkEditorDialog(activity, null, 14).confirm();
                }
                return Unit.INSTANCE;
            }
            // Bookmarks here and history in kind 4 are opened through the activity's result
            // launcher, so whatever they return reaches the callback the activity registered. With
            // no activity or no launcher, nothing opens.
            case 3: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                Intent intent = new Intent(owner.getActivity(), BookmarksActivity.class);
                MotherActivity activity = owner.getActivity();
                if (activity != null) {
                    androidx.activity.result.ActivityResultLauncher<Intent> launcher = activity.getResultLauncher();
                    if (launcher != null) {
                        launcher.launch(intent);
                    }
                }
                return Unit.INSTANCE;
            }
            case 4: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                Intent intent = new Intent(owner.getActivity(), HistoryActivity.class);
                MotherActivity activity = owner.getActivity();
                if (activity != null) {
                    androidx.activity.result.ActivityResultLauncher<Intent> launcher = activity.getResultLauncher();
                    if (launcher != null) {
                        launcher.launch(intent);
                    }
                }
                return Unit.INSTANCE;
            }
            // Settings here and feedback in kind 7 go through BaseActivity.launchActivity with
            // true; nothing opens when the popup has no activity.
            case 5: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                BaseActivity activity = owner.getActivity();
                if (activity != null) {
                    activity.launchActivity(AdvBrowserSettingsActivity.class, true);
                }
                return Unit.INSTANCE;
            }
            case 6: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                new PlatformPickerDialog(owner.getActivity()).showIfHidden();
                return Unit.INSTANCE;
            }
            case 7: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                BaseActivity activity = owner.getActivity();
                if (activity != null) {
                    activity.launchActivity(UserFeedbackActivity.class, true);
                }
                return Unit.INSTANCE;
            }
            // Mirror of kind 0 for forward navigation, except that reaching the end resets the
            // toolbar instead of vibrating.
            case 8: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                WebView webView = owner.fragment.webEngine().getCurrentWebView();
                if (webView != null) {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    } else {
                        MotherActivity activity = owner.getActivity();
                        if (activity != null) {
                            ActivityHook.resetToolbar(activity);
                        }
                        int value = AppConstants.VALUE;
                        ToastUtils.show(owner.getActivity(), R.string.title_reached_limit_for_going_forward);
                    }
                }
                return Unit.INSTANCE;
            }
            // Saves the current page as a bookmark. The WebView title becomes the name, falling
            // back to the title_unknown string when the title is null or empty. The stored URL is
            // what DomainExtractor.extract returns for the page URL, not the raw URL.
            case 9: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                try {
                    String url = owner.getCurrentUrl();
                    WebView webView = owner.fragment.webEngine().getCurrentWebView();
                    String title = webView != null ? webView.getTitle() : null;
                    // A null or empty URL saves nothing; the toolbar is reset and the invalid-URL
                    // toast shows.
                    if (url != null && url.length() != 0) {
                        AIOApp app = AIOApp.instance;
                        ArrayList<BookmarkModel> bookmarkLibrary = AppContextHolder.getBookmarks().getBookmarkLibrary();
                        BookmarkModel model = new BookmarkModel();
                        model.setBookmarkCreationDate(new Date());
                        model.setBookmarkModifiedDate(new Date());
                        model.setBookmarkUrl(DomainExtractor.extract(url));
                        model.setBookmarkName(title == null || title.length() == 0 ? StringUtils.getAppString(R.string.title_unknown) : title);
                        // Inserting at index 0 puts the newest bookmark first. updateInStorage
                        // runs only after the list holds the new entry.
                        bookmarkLibrary.add(0, model);
                        AppContextHolder.getBookmarks().updateInStorage();
                        int value = AppConstants.VALUE;
                        ToastUtils.show(owner.getActivity(), R.string.title_bookmark_saved);
                    } else {
                        MotherActivity activity = owner.getActivity();
                        if (activity != null) {
                            ActivityHook.resetToolbar(activity);
                        }
                        int value = AppConstants.VALUE;
                        ToastUtils.show(owner.getActivity(), R.string.title_webpage_url_invalid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MotherActivity activity = owner.getActivity();
                    if (activity != null) {
                        ActivityHook.resetToolbar(activity);
                    }
                    int value = AppConstants.VALUE;
                    ToastUtils.show(owner.getActivity(), R.string.title_something_went_wrong);
                }
                return Unit.INSTANCE;
            }
            // Makes the current page the default homepage. A current URL of "" leaves URL null, so
            // the branch ends silently with no toast. A non-empty URL that UrlUtils rejects resets
            // the toolbar and shows the invalid-URL toast.
            case 10: {
                BrowserOptionsPopup owner = this.owner;
                try {
                    owner.ensureAttached();
                    MotherActivity activity = owner.getActivity();
                    if (activity != null) {
                        String currentUrl = owner.getCurrentUrl();
                        if (currentUrl != null) {
                            if (currentUrl.length() > 0) {
                                URL = currentUrl;
                            }
                            String homepage = URL;
                            // homepage is non-null only when URL was set above, that is, when the
                            // current URL had at least one character.
                            if (homepage != null) {
                                // Log messages are built but not emitted
                                String attemptLog = "User attempting to set homepage: ".concat(homepage);
                                if (!UrlUtils.isValidUrl(homepage)) {
                                    String invalidLog = "Invalid homepage URL entered: ".concat(homepage);
                                    ActivityHook.resetToolbar(activity);
                                    int value = AppConstants.VALUE;
                                    ToastUtils.show(activity, R.string.title_invalid_url);
                                } else {
                                    // normalizeUrl's result replaces the URL only when it is
                                    // non-null; otherwise the validated raw URL is the one saved.
                                    String normalized = UrlUtils.normalizeUrl(homepage);
                                    if (normalized != null) {
                                        homepage = normalized;
                                    }
                                    AIOSettings settings = AIOApp.settings;
                                    // The field is set on the shared settings object before
                                    // updateInStorage writes it out, so the new homepage is
                                    // included in what gets persisted.
                                    settings.browserDefaultHomepage = homepage;
                                    settings.updateInStorage();
                                    String successLog = "Homepage successfully updated to: ".concat(homepage);
                                    int value = AppConstants.VALUE;
                                    ToastUtils.show(activity, R.string.title_updated_successfully);
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    int value = AppConstants.VALUE;
                    ToastUtils.show(owner.getActivity(), R.string.title_something_went_wrong);
                    MotherActivity activity = owner.getActivity();
                    if (activity != null) {
                        ActivityHook.resetToolbar(activity);
                    }
                }
                return Unit.INSTANCE;
            }
            // Shares the current URL as plain text through a system chooser titled with
            // title_share_with_others. Only null is rejected, so an empty string still reaches the
            // chooser; with no activity nothing is started.
            case 11: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                try {
                    String currentUrl = owner.getCurrentUrl();
                    if (currentUrl == null) {
                        MotherActivity activity = owner.getActivity();
                        if (activity != null) {
                            ActivityHook.resetToolbar(activity);
                        }
                        int value = AppConstants.VALUE;
                        ToastUtils.show(owner.getActivity(), R.string.title_webpage_url_invalid);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.TEXT", currentUrl);
                        intent.setType("text/plain");
                        Context context = owner.getActivity();
                        if (context != null) {
                            Context titleContext = owner.getActivity();
                            context.startActivity(Intent.createChooser(intent, titleContext != null ? titleContext.getString(R.string.title_share_with_others) : null));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MotherActivity activity = owner.getActivity();
                    if (activity != null) {
                        ActivityHook.resetToolbar(activity);
                    }
                    int value = AppConstants.VALUE;
                    ToastUtils.show(owner.getActivity(), R.string.title_something_went_wrong);
                }
                return Unit.INSTANCE;
            }
            // Copies the current URL to the clipboard. Null and empty URLs both reset the toolbar
            // and show the invalid-URL toast. An exception from the copy resets the toolbar and
            // shows the generic error.
            default: {
                BrowserOptionsPopup owner = this.owner;
                owner.ensureAttached();
                try {
                    String url = owner.getCurrentUrl();
                    if (url != null) {
                        if (url.length() != 0) {
                            ClipboardUtils.copyToClipboard(owner.getActivity(), url);
                            int value = AppConstants.VALUE;
                            ToastUtils.show(owner.getActivity(), R.string.title_copied_to_clipboard);
                        } else {
                            MotherActivity activity = owner.getActivity();
                            if (activity != null) {
                                ActivityHook.resetToolbar(activity);
                            }
                            int value = AppConstants.VALUE;
                            ToastUtils.show(owner.getActivity(), R.string.title_webpage_url_invalid);
                        }
                    } else {
                        MotherActivity activity = owner.getActivity();
                        if (activity != null) {
                            ActivityHook.resetToolbar(activity);
                        }
                        int value = AppConstants.VALUE;
                        ToastUtils.show(owner.getActivity(), R.string.title_webpage_url_invalid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MotherActivity activity = owner.getActivity();
                    if (activity != null) {
                        ActivityHook.resetToolbar(activity);
                    }
                    int value = AppConstants.VALUE;
                    ToastUtils.show(owner.getActivity(), R.string.title_something_went_wrong);
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Pairs an owner popup with a command number; nothing runs until invoke is called.
     */
    public BrowserMenuAction(BrowserOptionsPopup owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
