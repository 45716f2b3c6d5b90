/*
 * Saves the value passed to invokeSuspend, sets label's sign bit and re-enters owner.saveSession
 * with false, false and itself; a session and two booleans are further fields.
 */
package auth;

public final class SessionSaveContinuation extends og.c_2 {
	public ee.l_2 session;
	public int label;
	public final SessionManager owner;
	public boolean enabled;
	public boolean forced;
	public Object result;
	public SessionSaveContinuation(final SessionManager owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.saveSession(false,false,this);
	}
}
