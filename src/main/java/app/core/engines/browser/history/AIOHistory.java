package app.core.engines.browser.history;

import app.bookmarks.PersistenceLoader;
import app.history.HistoryStorage;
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


import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;

/**
 * The browser's visited pages. The models live in their own box (HistoryModel); this object is
 * saved whole as browsing_history.dat and browsing_history.json (the list under "historyLibrary").
 */
@Entity
public class AIOHistory implements Serializable {
    public static final ActivityJobRegistry logger = new ActivityJobRegistry(AIOHistory.class);

    private long id = 0;

    @Transient
    public ArrayList<HistoryModel> historyLibrary = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public ArrayList<HistoryModel> getHistoryLibrary() {
        return historyLibrary;
    }

    public ArrayList<HistoryModel> getHistoryModels() {
        return historyLibrary;
    }

    public void setHistoryModels(ArrayList<HistoryModel> models) {
        this.historyLibrary = models;
    }

    /** Saves binary, JSON and box copies in the background (UiTaskCoroutine target 9). */
    public void updateInStorage() {
        EntityFiles.runInBackground(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> new UiTaskCoroutine(this, 9).invoke(continuation));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** Empties the history and saves the empty list. */
    public void clearAllHistory() {
        historyLibrary.clear();
        updateInStorage();
    }

    public void readObjectFromStorage() {
        readObjectFromStorage(false);
    }

    /** Fills the global copy from the .dat snapshot, else from the JSON file (PersistenceLoader 1). */
    public void readObjectFromStorage(boolean fromJsonOnly) {
        EntityFiles.runInBackground(() -> new PersistenceLoader(fromJsonOnly, this, null, 1).invoke(null));
    }

    public String convertClassToJSON() {
        return EntityFiles.gson.toJson(this);
    }

    public void saveToBinary(String fileName) throws IOException {
        EntityFiles.saveToBinary(this, fileName);
    }

    public AIOHistory loadFromBinary(File file) {
        return EntityFiles.loadFromBinary(file, AIOHistory.class);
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

    /** Puts the stored history (box, else the files) into AIOApp.history. */
    public static void load(AIOApp app) {
        try {
            AIOApp.history = HistoryStorage.INSTANCE.loadHistory();
        } catch (Exception e) {
            logger.info("... failed to load history: " + e.getMessage());
            AIOHistory history = new AIOHistory();
            AIOApp.history = history;
            history.readObjectFromStorage();
        }
    }
}
