/*
 * Saves the value passed to invokeSuspend, sets the sign bit of label while keeping its low bits,
 * and re-enters owner.reloadSession with itself.
 */
package auth;

public final class StateReloadContinuation extends og.c_2 {
	public Object result;
	public int label;
	public final SessionManager owner;
	public StateReloadContinuation(final SessionManager owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.reloadSession(this);
	}
}
