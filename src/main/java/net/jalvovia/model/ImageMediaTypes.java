/*
 * Exposes JPEG and SVG (image/svg+xml) as Ktor content types without parameters. Both are built
 * once, when the class initializes.
 */
package net.jalvovia.model;

import io.ktor.http.ContentType;
import java.util.List;
import kotlin.collections.CollectionsKt;

public abstract class ImageMediaTypes {
    public static final ContentType SVG;
    public static final ContentType JPEG;

    static {
        // A single empty list serves as the parameter list of every content type built in this
        // block.
        List empty = CollectionsKt.emptyList();
        new ContentType("image", "*", empty);
        new ContentType("image", "apng", empty);
        new ContentType("image", "avif", empty);
        new ContentType("image", "bmp", empty);
        new ContentType("image", "gif", empty);
        new ContentType("image", "heic", empty);
        new ContentType("image", "heif", empty);
        JPEG = new ContentType("image", "jpeg", empty);
        new ContentType("image", "jxl", empty);
        new ContentType("image", "png", empty);
        SVG = new ContentType("image", "svg+xml", empty);
        new ContentType("image", "tiff", empty);
        new ContentType("image", "webp", empty);
        new ContentType("image", "x-icon", empty);
    }
}
