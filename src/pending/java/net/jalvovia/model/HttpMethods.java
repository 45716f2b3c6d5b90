package net.jalvovia.model;

import app.common.ArrayUtils;

import java.util.Set;

public abstract class HttpMethods {
    /**
     * The four methods HTTP defines as safe. TRACE is created here as a new HttpMethod.
     */
    public static final Set ALLOWED_METHODS = ArrayUtils.toSet(new HttpMethod[]{HttpMethod.GET, HttpMethod.HEAD, HttpMethod.OPTIONS, new HttpMethod("TRACE")});
}
