/*
 * Exposes the ALTERNATE marker as a constant to every implementing type.
 */
package auth;

public interface TagProvider {
	static final Marker defaultTag = Marker.ALTERNATE;
}
