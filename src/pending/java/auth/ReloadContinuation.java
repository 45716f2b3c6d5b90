/*
 * Saves the value passed to invokeSuspend, sets label's sign bit and calls the owner's l method
 * with itself as its only argument.
 */
package auth;

public final class ReloadContinuation extends og.c_2 {
	public Object result;
	public int label;
	public final bf.c_2 owner;
	public ReloadContinuation(final bf.c_2 owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.l(this);
	}
}
