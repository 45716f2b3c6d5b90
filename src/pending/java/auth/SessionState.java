/*
 * Holds session flags, an auth flow and a timestamp, yet isActive() returns false regardless of
 * these fields.
 */
package auth;

public final class SessionState extends l1.b_2 implements Activatable {
	public boolean expired;
	public AuthFlow flow;
	public boolean loggedIn;
	public boolean paused;
	public boolean ready;
	public boolean refreshing;
	public long timestamp;
	public SessionState(final int n){
		super(n);
	}
	@Override
	public final boolean isActive(){
		return false;
	}
}
