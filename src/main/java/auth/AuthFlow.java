/*
 * Enumerates two authorization flow choices, implicit and PKCE, with no extra state.
 */
package auth;

public enum AuthFlow {
		IMPLICIT,
		PKCE;

	private AuthFlow(){
	}
}
