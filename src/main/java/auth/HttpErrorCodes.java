/*
 * Exposes one static list holding the HTTP status codes 401, 403 and 404.
 */
package auth;

import java.util.List;

public abstract class HttpErrorCodes {
	public static final List nonRetryableCodes = kotlin.collections.CollectionsKt.listOf(new Integer[]{401,403,404});
}
