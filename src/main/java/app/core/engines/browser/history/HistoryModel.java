/*
 * Holds the data of one visited page as private fields, each with a plain getter and setter, so
 * lists such as AIOHistory's historyLibrary can carry, show and save pages. No method checks,
 * copies or links values: each setter stores exactly the reference it receives, null included, and
 * each getter returns the stored object itself, so a caller that changes a returned Date or list
 * changes this model directly.
 */
package app.core.engines.browser.history;

import io.objectbox.annotation.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One visited page of the browser history (entity 5). List properties are stored as JSON text.
 */
@Entity
public class HistoryModel implements Serializable {
    /**
     * ObjectBox reads an id of 0 as an object not yet stored and assigns a fresh id when it is
     * put; a nonzero id makes a put replace the row with that id.
     */
    private long id = 0L;
    private String historyUrl = "";
    private String historyTitle = "";
    /**
     * Set from the clock when the object is constructed, not when it is stored, so a model built
     * early and filled later keeps its construction time unless setHistoryVisitDateTime is called.
     */
    private Date historyVisitDateTime = new Date();
    private String historyFaviconFilePath = "";
    private String historyDescription = "";
    private boolean historyImportant = false;
    private String historyFolder = "";
    /**
     * Starts at 0 and no method here raises it; a caller recording a visit has to read the count,
     * add to it and set it back.
     */
    private int historyAccessCount = 0;
    /**
     * Also taken at construction, so on a fresh model both dates are equal or a few milliseconds
     * apart.
     */
    private Date historyLastAccessed = new Date();
    private long historyDuration = 0L;
    private float historyRating = 0f;
    private int historyPriority = 0;
    private boolean historyArchived = false;
    private String historyIcon = "";
    private String historyNotes = "";
    private String historyOwner = "";
    /**
     * Each instance builds its own empty list here, so new models share a list only if a setter is
     * given the same list for two of them.
     */
    private ArrayList<String> historySharedWith = new ArrayList<>();
    private String historySessionId = "";
    private String historyUserAgent = "";
    private String historyReferrer = "";
    private ArrayList<String> historyTags = new ArrayList<>();
    private ArrayList<String> historySearchTerms = new ArrayList<>();
    private String historyContentType = "";
    private String historyDeviceType = "";
    private String historyLocation = "";

    public long getId() {
        return id;
    }

    /**
     * Changing the id of a stored model points the next put at a different row, or at a new row
     * when set back to 0.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getHistoryUrl() {
        return historyUrl;
    }

    public void setHistoryUrl(String historyUrl) {
        this.historyUrl = historyUrl;
    }

    public String getHistoryTitle() {
        return historyTitle;
    }

    public void setHistoryTitle(String historyTitle) {
        this.historyTitle = historyTitle;
    }

    /**
     * Returns the live Date: calling setTime on it changes this visit's time without going through
     * the setter.
     */
    public Date getHistoryVisitDateTime() {
        return historyVisitDateTime;
    }

    /**
     * Accepts null; a later getter then returns null instead of a Date.
     */
    public void setHistoryVisitDateTime(Date historyVisitDateTime) {
        this.historyVisitDateTime = historyVisitDateTime;
    }

    public String getHistoryFaviconFilePath() {
        return historyFaviconFilePath;
    }

    public void setHistoryFaviconFilePath(String historyFaviconFilePath) {
        this.historyFaviconFilePath = historyFaviconFilePath;
    }

    public String getHistoryDescription() {
        return historyDescription;
    }

    public void setHistoryDescription(String historyDescription) {
        this.historyDescription = historyDescription;
    }

    public boolean getHistoryImportant() {
        return historyImportant;
    }

    public void setHistoryImportant(boolean historyImportant) {
        this.historyImportant = historyImportant;
    }

    public String getHistoryFolder() {
        return historyFolder;
    }

    public void setHistoryFolder(String historyFolder) {
        this.historyFolder = historyFolder;
    }

    public int getHistoryAccessCount() {
        return historyAccessCount;
    }

    public void setHistoryAccessCount(int historyAccessCount) {
        this.historyAccessCount = historyAccessCount;
    }

    public Date getHistoryLastAccessed() {
        return historyLastAccessed;
    }

    public void setHistoryLastAccessed(Date historyLastAccessed) {
        this.historyLastAccessed = historyLastAccessed;
    }

    public long getHistoryDuration() {
        return historyDuration;
    }

    public void setHistoryDuration(long historyDuration) {
        this.historyDuration = historyDuration;
    }

    public float getHistoryRating() {
        return historyRating;
    }

    public void setHistoryRating(float historyRating) {
        this.historyRating = historyRating;
    }

    public int getHistoryPriority() {
        return historyPriority;
    }

    public void setHistoryPriority(int historyPriority) {
        this.historyPriority = historyPriority;
    }

    public boolean getHistoryArchived() {
        return historyArchived;
    }

    public void setHistoryArchived(boolean historyArchived) {
        this.historyArchived = historyArchived;
    }

    public String getHistoryIcon() {
        return historyIcon;
    }

    public void setHistoryIcon(String historyIcon) {
        this.historyIcon = historyIcon;
    }

    public String getHistoryNotes() {
        return historyNotes;
    }

    public void setHistoryNotes(String historyNotes) {
        this.historyNotes = historyNotes;
    }

    public String getHistoryOwner() {
        return historyOwner;
    }

    public void setHistoryOwner(String historyOwner) {
        this.historyOwner = historyOwner;
    }

    /**
     * Returns the live list, so adding or removing names through it edits this model directly.
     */
    public ArrayList<String> getHistorySharedWith() {
        return historySharedWith;
    }

    /**
     * Keeps the caller's list itself; if the caller keeps changing that list afterwards, the model
     * sees every change.
     */
    public void setHistorySharedWith(ArrayList<String> historySharedWith) {
        this.historySharedWith = historySharedWith;
    }

    public String getHistorySessionId() {
        return historySessionId;
    }

    public void setHistorySessionId(String historySessionId) {
        this.historySessionId = historySessionId;
    }

    public String getHistoryUserAgent() {
        return historyUserAgent;
    }

    public void setHistoryUserAgent(String historyUserAgent) {
        this.historyUserAgent = historyUserAgent;
    }

    public String getHistoryReferrer() {
        return historyReferrer;
    }

    public void setHistoryReferrer(String historyReferrer) {
        this.historyReferrer = historyReferrer;
    }

    /**
     * historyTags and historySearchTerms follow the same rule as historySharedWith: the getters
     * hand out the stored list and the setters keep the given one.
     */
    public ArrayList<String> getHistoryTags() {
        return historyTags;
    }

    public void setHistoryTags(ArrayList<String> historyTags) {
        this.historyTags = historyTags;
    }

    public ArrayList<String> getHistorySearchTerms() {
        return historySearchTerms;
    }

    public void setHistorySearchTerms(ArrayList<String> historySearchTerms) {
        this.historySearchTerms = historySearchTerms;
    }

    public String getHistoryContentType() {
        return historyContentType;
    }

    public void setHistoryContentType(String historyContentType) {
        this.historyContentType = historyContentType;
    }

    public String getHistoryDeviceType() {
        return historyDeviceType;
    }

    public void setHistoryDeviceType(String historyDeviceType) {
        this.historyDeviceType = historyDeviceType;
    }

    public String getHistoryLocation() {
        return historyLocation;
    }

    public void setHistoryLocation(String historyLocation) {
        this.historyLocation = historyLocation;
    }
}
