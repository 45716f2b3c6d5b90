/*
 * Marker subtype of HttpBody that adds no members of its own.
 */
package net.jalvovia.model;

import net.jalvovia.core.HttpBody;

public interface HttpEntity extends HttpBody {
}
