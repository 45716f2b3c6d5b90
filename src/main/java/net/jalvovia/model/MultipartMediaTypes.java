/*
 * Exposes multipart/form-data as a Ktor content type without parameters, built once when the class
 * initializes.
 */
package net.jalvovia.model;

import io.ktor.http.ContentType;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class MultipartMediaTypes {
    public static final ContentType FORM_DATA;

    static {
        // A single empty list is shared as the parameter list of each multipart type built here.
        List empty = CollectionsKt.emptyList();
        new ContentType("multipart", "*", empty);
        new ContentType("multipart", "mixed", empty);
        new ContentType("multipart", "alternative", empty);
        new ContentType("multipart", "related", empty);
        FORM_DATA = new ContentType("multipart", "form-data", empty);
        new ContentType("multipart", "signed", empty);
        new ContentType("multipart", "encrypted", empty);
        new ContentType("multipart", "byteranges", empty);
    }
}
