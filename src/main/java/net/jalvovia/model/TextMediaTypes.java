package net.jalvovia.model;

import io.ktor.http.ContentType;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class TextMediaTypes {
    public static final ContentType WILDCARD;
    public static final ContentType PLAIN;

    static {
        // A single empty list is shared as the parameter list of each text type built here.
        List empty = CollectionsKt.emptyList();
        WILDCARD = new ContentType("text", "*", empty);
        PLAIN = new ContentType("text", "plain", empty);
        new ContentType("text", "css", empty);
        new ContentType("text", "csv", empty);
        new ContentType("text", "html", empty);
        new ContentType("text", "javascript", empty);
        new ContentType("text", "vcard", empty);
        new ContentType("text", "xml", empty);
        new ContentType("text", "event-stream", empty);
    }
}
