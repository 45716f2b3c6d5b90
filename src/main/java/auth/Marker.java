/*
 * Provides two distinct marker instances that differ only by object identity.
 */
package auth;

public final class Marker {
	public static final Marker DEFAULT = new Marker();
	public static final Marker ALTERNATE = new Marker();
}
