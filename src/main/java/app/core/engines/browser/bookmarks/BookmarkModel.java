/*
 * Plain data holder for one bookmark: private fields, each with a getter and a setter, and nothing
 * computed. A fresh model has empty strings, zeros, false, empty lists, and its construction time
 * in both dates, so no field is null until a setter passes null. Setters store what they receive
 * with no checks or copies. The list getters return the stored lists themselves.
 */
package app.core.engines.browser.bookmarks;

import io.objectbox.annotation.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * One browser bookmark (entity 3). Tags and shared-with lists are stored as JSON text.
 */
@Entity
public class BookmarkModel implements Serializable {
    /**
     * Zero until ObjectBox assigns an id on the first put.
     */
    private long id = 0L;
    private String bookmarkUrl = "";
    private String bookmarkName = "";
    /**
     * Both dates are set when the object is built, and the loader may overwrite them.
     */
    private Date bookmarkCreationDate = new Date();
    private Date bookmarkModifiedDate = new Date();
    private String bookmarkThumbFilePath = "";
    private String bookmarkDescription = "";
    /**
     * Callers that add to the list returned by the getter change this model directly.
     */
    private ArrayList<String> bookmarkTags = new ArrayList<>();
    private boolean bookmarkFavorite = false;
    private String bookmarkFolder = "";
    /**
     * No bound is kept here; the setter accepts negative values.
     */
    private int bookmarkAccessCount = 0;
    /**
     * A string, not a Date, and no format is enforced in this class.
     */
    private String bookmarkLastAccessed = "";
    /**
     * No range is enforced; any float, including NaN, is stored as given.
     */
    private float bookmarkRating = 0f;
    private int bookmarkPriority = 0;
    private boolean bookmarkArchived = false;
    private String bookmarkIcon = "";
    private String bookmarkNotes = "";
    private String bookmarkOwner = "";
    /**
     * Like the tags, this is a live list that the getter hands out uncopied.
     */
    private ArrayList<String> bookmarkSharedWith = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBookmarkUrl() {
        return bookmarkUrl;
    }

    public void setBookmarkUrl(String bookmarkUrl) {
        this.bookmarkUrl = bookmarkUrl;
    }

    public String getBookmarkName() {
        return bookmarkName;
    }

    public void setBookmarkName(String bookmarkName) {
        this.bookmarkName = bookmarkName;
    }

    public Date getBookmarkCreationDate() {
        return bookmarkCreationDate;
    }

    public void setBookmarkCreationDate(Date bookmarkCreationDate) {
        this.bookmarkCreationDate = bookmarkCreationDate;
    }

    public Date getBookmarkModifiedDate() {
        return bookmarkModifiedDate;
    }

    public void setBookmarkModifiedDate(Date bookmarkModifiedDate) {
        this.bookmarkModifiedDate = bookmarkModifiedDate;
    }

    public String getBookmarkThumbFilePath() {
        return bookmarkThumbFilePath;
    }

    public void setBookmarkThumbFilePath(String bookmarkThumbFilePath) {
        this.bookmarkThumbFilePath = bookmarkThumbFilePath;
    }

    public String getBookmarkDescription() {
        return bookmarkDescription;
    }

    public void setBookmarkDescription(String bookmarkDescription) {
        this.bookmarkDescription = bookmarkDescription;
    }

    public ArrayList<String> getBookmarkTags() {
        return bookmarkTags;
    }

    public void setBookmarkTags(ArrayList<String> bookmarkTags) {
        // The reference is stored as given; passing null makes the getter return null.
        this.bookmarkTags = bookmarkTags;
    }

    /**
     * A boolean getter named get rather than is; lookups that follow bean naming must use this
     * name.
     */
    public boolean getBookmarkFavorite() {
        return bookmarkFavorite;
    }

    public void setBookmarkFavorite(boolean bookmarkFavorite) {
        this.bookmarkFavorite = bookmarkFavorite;
    }

    public String getBookmarkFolder() {
        return bookmarkFolder;
    }

    public void setBookmarkFolder(String bookmarkFolder) {
        this.bookmarkFolder = bookmarkFolder;
    }

    public int getBookmarkAccessCount() {
        return bookmarkAccessCount;
    }

    public void setBookmarkAccessCount(int bookmarkAccessCount) {
        this.bookmarkAccessCount = bookmarkAccessCount;
    }

    public String getBookmarkLastAccessed() {
        return bookmarkLastAccessed;
    }

    public void setBookmarkLastAccessed(String bookmarkLastAccessed) {
        this.bookmarkLastAccessed = bookmarkLastAccessed;
    }

    public float getBookmarkRating() {
        return bookmarkRating;
    }

    public void setBookmarkRating(float bookmarkRating) {
        this.bookmarkRating = bookmarkRating;
    }

    public int getBookmarkPriority() {
        return bookmarkPriority;
    }

    public void setBookmarkPriority(int bookmarkPriority) {
        this.bookmarkPriority = bookmarkPriority;
    }

    public boolean getBookmarkArchived() {
        return bookmarkArchived;
    }

    public void setBookmarkArchived(boolean bookmarkArchived) {
        this.bookmarkArchived = bookmarkArchived;
    }

    public String getBookmarkIcon() {
        return bookmarkIcon;
    }

    public void setBookmarkIcon(String bookmarkIcon) {
        this.bookmarkIcon = bookmarkIcon;
    }

    public String getBookmarkNotes() {
        return bookmarkNotes;
    }

    public void setBookmarkNotes(String bookmarkNotes) {
        this.bookmarkNotes = bookmarkNotes;
    }

    public String getBookmarkOwner() {
        return bookmarkOwner;
    }

    public void setBookmarkOwner(String bookmarkOwner) {
        this.bookmarkOwner = bookmarkOwner;
    }

    public ArrayList<String> getBookmarkSharedWith() {
        return bookmarkSharedWith;
    }

    public void setBookmarkSharedWith(ArrayList<String> bookmarkSharedWith) {
        // As with the other setters, the list is neither copied nor checked for null.
        this.bookmarkSharedWith = bookmarkSharedWith;
    }
}
