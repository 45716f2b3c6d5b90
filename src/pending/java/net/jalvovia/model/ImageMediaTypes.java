package net.jalvovia.model;

import app.common.Empty;

/**
 * Only JPEG and SVG are kept in fields. The other instances are built and then discarded.
 */
public abstract class ImageMediaTypes {
    public static final MediaType SVG;
    public static final MediaType JPEG;

    static {
        Empty empty = Empty.INSTANCE;
        new MediaType("image", "*", empty);
        new MediaType("image", "apng", empty);
        new MediaType("image", "avif", empty);
        new MediaType("image", "bmp", empty);
        new MediaType("image", "gif", empty);
        new MediaType("image", "heic", empty);
        new MediaType("image", "heif", empty);
        JPEG = new MediaType("image", "jpeg", empty);
        new MediaType("image", "jxl", empty);
        new MediaType("image", "png", empty);
        // The registered subtype is svg+xml, not svg.
        SVG = new MediaType("image", "svg+xml", empty);
        new MediaType("image", "tiff", empty);
        new MediaType("image", "webp", empty);
        new MediaType("image", "x-icon", empty);
    }
}
