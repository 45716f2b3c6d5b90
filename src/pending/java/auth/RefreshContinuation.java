/*
 * Saves the value passed to invokeSuspend, sets label's sign bit while keeping its low bits, and
 * calls the static SessionManager.refreshSession with the owner, null, false and itself.
 */
package auth;

public final class RefreshContinuation extends og.c_2 {
	public ee.l_2 session;
	public int label;
	public final SessionManager owner;
	public boolean flag;
	public Object result;
	public RefreshContinuation(final SessionManager owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return SessionManager.refreshSession(this.owner,null,false,this);
	}
}
