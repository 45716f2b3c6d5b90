/*
 * Lets an implementing object report whether it is currently active.
 */
package auth;

public interface Activatable {
	boolean isActive();
}
