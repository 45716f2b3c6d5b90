/*
 * Saves the value passed to invokeSuspend, sets label's sign bit and re-enters owner.fetchToken
 * with null and itself; a String value field is also held.
 */
package auth;

public final class TokenContinuation extends og.c_2 {
	public String value;
	public int label;
	public final SessionManager owner;
	public Object result;
	public TokenContinuation(final SessionManager owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.fetchToken(null,this);
	}
}
