/*
 * Saves the value passed to invokeSuspend, sets label's sign bit and re-enters the static
 * a5.d0_2.I with null, false and itself.
 */
package auth;

public final class LoginContinuation extends og.c_2 {
	public yd.e_2 client;
	public boolean flag;
	public String firstText;
	public String secondText;
	public int label;
	public Object result;
	public LoginContinuation(final mg.e_2 completion){
		super(completion);
	}
	@Override
	public final Object invokeSuspend(final Object result) throws be.e_2 {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return a5.d0_2.I(null,false,this);
	}
}
