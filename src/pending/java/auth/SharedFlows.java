/*
 * Holds one static value, sharedFlow, created once when the class loads.
 */
package auth;

public abstract class SharedFlows {
	public static final sk.t_2 sharedFlow = eh.h0_2.F(new wj.g_2(18));
}
