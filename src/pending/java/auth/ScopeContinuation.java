/*
 * Saves the value passed to invokeSuspend, sets label's sign bit and re-enters owner.applyScope
 * with null and itself; it also holds a StorageScope field.
 */
package auth;

public final class ScopeContinuation extends og.c_2 {
	public int label;
	public final SessionManager owner;
	public StorageScope scope;
	public Object result;
	public ScopeContinuation(final SessionManager owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.applyScope(null,this);
	}
}
