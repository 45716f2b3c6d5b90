/*
 * Saves the value passed to invokeSuspend, sets label's sign bit and calls the static
 * SessionManager.configure with the owner, three nulls and itself; task and block are also held.
 */
package auth;

public final class ConfigContinuation extends og.c_2 {
	public ad.c_2 task;
	public int label;
	public xg.b_2 block;
	public final SessionManager owner;
	public Object result;
	public ConfigContinuation(final SessionManager owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return SessionManager.configure(this.owner,null,null,null,this);
	}
}
