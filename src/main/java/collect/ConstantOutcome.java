/*
 * An Outcome that answers every comparison call with itself, so whatever is compared afterwards,
 * result() reports the fixed n.
 */
package collect;

import java.util.Comparator;

public final class ConstantOutcome extends Outcome {
	/**
	 * Set once by the constructor and returned unchanged by result().
	 */
	public final int n;
	public ConstantOutcome(final int n){
		this.n = n;
	}
	@Override
	public final Outcome compareInts(final int a,final int b){
		return this;
	}
	@Override
	public final Outcome compareObjects(final Object a,final Object b,final Comparator c){
		return this;
	}
	@Override
	public final Outcome compareBooleans(final boolean a,final boolean b){
		return this;
	}
	@Override
	public final Outcome compareBooleansReversed(final boolean a,final boolean b){
		return this;
	}
	@Override
	public final int result(){
		return this.n;
	}
}
