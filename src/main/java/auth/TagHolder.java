/*
 * Exposes the DEFAULT marker as a constant to every implementing type.
 */
package auth;

public interface TagHolder {
	static final Marker primaryTag = Marker.DEFAULT;
}
