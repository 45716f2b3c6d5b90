package net.jalvovia.model;

import app.common.Empty;

public abstract class TextMediaTypes {
    public static final MediaType WILDCARD;
    public static final MediaType PLAIN;

    static {
        Empty empty = Empty.INSTANCE;
        // Subtype "*" stands for the whole text family. Only this and PLAIN are kept in fields.
        WILDCARD = new MediaType("text", "*", empty);
        PLAIN = new MediaType("text", "plain", empty);
        new MediaType("text", "css", empty);
        new MediaType("text", "csv", empty);
        new MediaType("text", "html", empty);
        new MediaType("text", "javascript", empty);
        new MediaType("text", "vcard", empty);
        new MediaType("text", "xml", empty);
        new MediaType("text", "event-stream", empty);
    }
}
