/*
 * Saves the value passed to invokeSuspend, sets label's sign bit while keeping its low bits, and
 * re-enters owner.execute with itself last; value and block are extra public fields.
 */
package auth;

public final class ClientContinuation extends og.c_2 {
	public final AuthClient owner;
	public int label;
	public String value;
	public xg.b_2 block;
	public Object result;
	public ClientContinuation(final AuthClient owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.execute(null,null,this);
	}
}
