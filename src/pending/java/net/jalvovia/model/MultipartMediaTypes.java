package net.jalvovia.model;

import app.common.Empty;

/**
 * Only form-data is kept in a field. The other multipart instances are built and then discarded.
 */
public abstract class MultipartMediaTypes {
    public static final MediaType FORM_DATA;

    static {
        Empty empty = Empty.INSTANCE;
        new MediaType("multipart", "*", empty);
        new MediaType("multipart", "mixed", empty);
        new MediaType("multipart", "alternative", empty);
        new MediaType("multipart", "related", empty);
        FORM_DATA = new MediaType("multipart", "form-data", empty);
        new MediaType("multipart", "signed", empty);
        new MediaType("multipart", "encrypted", empty);
        new MediaType("multipart", "byteranges", empty);
    }
}
