/*
 * Saves the value passed to invokeSuspend, sets label's sign bit and re-enters owner.signOut with
 * null and itself; an options field is also held.
 */
package auth;

public final class SignOutContinuation extends og.c_2 {
	public int label;
	public final SessionManager owner;
	public ff.a_2 options;
	public Object result;
	public SignOutContinuation(final SessionManager owner,final mg.e_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.signOut(null,this);
	}
}
