/*
 * Set of four allowed Ktor methods: GET, HEAD and OPTIONS from the companion, plus TRACE built
 * from its name.
 */
package net.jalvovia.model;

import io.ktor.http.HttpMethod;
import kotlin.collections.SetsKt;

import java.util.Set;

public abstract class HttpMethods {
    public static final Set ALLOWED_METHODS = SetsKt.setOf(new HttpMethod[]{HttpMethod.Companion.getGet(), HttpMethod.Companion.getHead(), HttpMethod.Companion.getOptions(), new HttpMethod("TRACE")});
}
