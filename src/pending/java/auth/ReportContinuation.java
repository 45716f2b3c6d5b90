/*
 * Saves the value passed to invokeSuspend, sets label's sign bit and re-enters owner.report with
 * three nulls and itself; builder, options, session, logger and level are also held as fields.
 */
package auth;

public final class ReportContinuation extends og.c_2 {
	public final SessionManager owner;
	public StringBuilder builder;
	public int label;
	public ff.a_2 options;
	public ee.l_2 session;
	public um.b_2 logger;
	public he.a_2 level;
	public Object result;
	public ReportContinuation(final SessionManager owner,final og.c_2 completion){
		super(completion);
		this.owner = owner;
	}
	@Override
	public final Object invokeSuspend(final Object result){
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		return this.owner.report(null,null,null,this);
	}
}
