/*
 * Keeps the bookmark list in memory and moves it to and from storage. load asks BookmarkStorage
 * first. On failure it installs an empty instance in AIOApp.bookmarks and fills it in the
 * background through readObjectFromStorage and PersistenceLoader. updateInStorage saves on a
 * background thread that blocks until UiTaskCoroutine target 8 finishes. The file helpers only
 * pass through to EntityFiles.
 */
package app.core.engines.browser.bookmarks;

import app.bookmarks.PersistenceLoader;
import app.bookmarks.BookmarkStorage;
import app.core.AIOApp;
import app.core.engines.objectbox.EntityFiles;
import app.download.ui.ActivityJobRegistry;
import app.ui.actions.UiTaskCoroutine;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Transient;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

/**
 * The browser's bookmark library. The models live in their own box (BookmarkModel); this object
 * is saved whole as aio_bookmarks.dat and aio_bookmarks.json (the list under "bookmarkLibrary").
 */
@Entity
public class AIOBookmarks implements Serializable {
    /**
     * A single static logger shared by every instance.
     */
    public static final ActivityJobRegistry logger = new ActivityJobRegistry(AIOBookmarks.class);

    /**
     * Under ObjectBox rules, an id of 0 marks an object that has not been put yet; a put assigns
     * the real id.
     */
    private long id = 0;

    @Transient
    public ArrayList<BookmarkModel> bookmarkLibrary = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ArrayList<BookmarkModel> getBookmarkLibrary() {
        return bookmarkLibrary;
    }

    /**
     * Both getters hand out the stored list itself, not a copy, so edits through either one change
     * what is saved next.
     */
    public ArrayList<BookmarkModel> getBookmarkModels() {
        return bookmarkLibrary;
    }

    /**
     * The reference is replaced, so a list taken from an earlier getter call no longer belongs to
     * this object.
     */
    public void setBookmarkModels(ArrayList<BookmarkModel> models) {
        this.bookmarkLibrary = models;
    }

    /** Saves binary, JSON and box copies in the background (UiTaskCoroutine target 8). */
    public void updateInStorage() {
        EntityFiles.runInBackground(() -> {
            try {
                // runBlocking holds the background thread until the save coroutine completes, so
                // saves queued behind it on the same runner wait for it.
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> new UiTaskCoroutine(this, 8).invoke(continuation));
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the runner can see it. The save that was
                // under way is dropped.
                Thread.currentThread().interrupt();
            }
        });
    }

    public void readObjectFromStorage() {
        readObjectFromStorage(false);
    }

    /** Fills the global copy from the .dat snapshot, else from the JSON file (PersistenceLoader 0). */
    public void readObjectFromStorage(boolean fromJsonOnly) {
        // The call returns before loading finishes; until then readers see the list as it was.
        EntityFiles.runInBackground(() -> new PersistenceLoader(fromJsonOnly, this, null, 0).invoke(null));
    }

    public String convertClassToJSON() {
        return EntityFiles.gson.toJson(this);
    }

    public void saveToBinary(String fileName) throws IOException {
        EntityFiles.saveToBinary(this, fileName);
    }

    public AIOBookmarks loadFromBinary(File file) {
        return EntityFiles.loadFromBinary(file, AIOBookmarks.class);
    }

    public String readSmallFile(File file) throws IOException {
        return EntityFiles.readSmallFile(file);
    }

    public String readMediumFile(File file) throws IOException {
        return EntityFiles.readMediumFile(file);
    }

    public String readLargeFile(File file) throws IOException {
        return EntityFiles.readLargeFile(file);
    }

    /**
     * Each row holds a name and then a URL, in the order the list is built.
     */
    private static final String[][] PRELOADED = {
            {"YouTube", "https://www.youtube.com"},
            {"Facebook", "https://www.facebook.com"},
            {"Instagram", "https://www.instagram.com"},
            {"X", "https://x.com"},
            {"Vimeo", "https://vimeo.com"},
            {"Dailymotion", "https://www.dailymotion.com"},
    };

    /** The bookmarks a fresh install starts with. */
    public ArrayList<BookmarkModel> getPreloadedBookmarks() {
        ArrayList<BookmarkModel> list = new ArrayList<>();
        for (String[] entry : PRELOADED) {
            BookmarkModel model = new BookmarkModel();
            model.setBookmarkName(entry[0]);
            model.setBookmarkUrl(entry[1]);
            // Each Date is taken separately, so the creation and modified times can differ by a
            // few milliseconds.
            model.setBookmarkCreationDate(new Date());
            model.setBookmarkModifiedDate(new Date());
            list.add(model);
        }
        return list;
    }

    /** Puts the stored bookmarks (box, else the files) into AIOApp.bookmarks. */
    public static void load(AIOApp app) {
        try {
            AIOApp.bookmarks = BookmarkStorage.Companion.loadBookmarks();
        } catch (Exception e) {
            logger.info("... failed to load bookmarks: " + e.getMessage());
            // The empty instance is published first, so readers get an empty list until the
            // background read fills it.
            AIOBookmarks bookmarks = new AIOBookmarks();
            AIOApp.bookmarks = bookmarks;
            bookmarks.readObjectFromStorage();
        }
    }
}
