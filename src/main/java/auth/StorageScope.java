/*
 * Enumerates three storage scopes, global, local and others, and carries no data.
 */
package auth;

public enum StorageScope {
	GLOBAL,
	LOCAL,
	OTHERS;

	private StorageScope(){
	}
}
