/*
 * Saves the value passed to invokeSuspend, sets the sign bit of label while keeping its low bits,
 * and re-enters owner.restoreSession with itself.
 */
package auth;

public final class RestoreContinuation extends og.c_2 {
	public int label;
	public final SessionManager owner;
	public Object result;
	public RestoreContinuation(final SessionManager owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.restoreSession(this);
	}
}
