/*
 * Saves the value passed to invokeSuspend, sets label's sign bit and re-enters a5.d0_2.f with
 * null, null and itself.
 */
package auth;

public final class AuthCheckContinuation extends og.c_2 {
	public Object result;
	public int label;
	public AuthCheckContinuation(final mg.e_2 completion){
		super(completion);
	}
	@Override
	public final Object invokeSuspend(final Object result) throws be.e_2 {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return a5.d0_2.f(null,null,this);
	}
}
