/*
 * Maps each int, boolean or Comparator-based comparison to an Outcome constant by the sign of its
 * result, and reports 0 from result().
 */
package collect;

import java.util.Comparator;

public final class ComparisonOutcome extends Outcome {
	/**
	 * Only the sign counts: -7 gives LESS, 0 gives EQUAL and 3 gives GREATER.
	 */
	public static Outcome outcomeOf(final int v){
		if(v < 0){
			return Outcome.LESS;
		}else if(v > 0){
			return Outcome.GREATER;
		}else{
			return Outcome.EQUAL;
		}
	}
	@Override
	public final Outcome compareInts(final int a,final int b){
		return outcomeOf(Integer.compare(a,b));
	}
	@Override
	public final Outcome compareObjects(final Object a,final Object b,final Comparator c){
		return outcomeOf(c.compare(a,b));
	}
	@Override
	public final Outcome compareBooleans(final boolean a,final boolean b){
		return outcomeOf(Boolean.compare(a,b));
	}
	@Override
	public final Outcome compareBooleansReversed(final boolean a,final boolean b){
		// Arguments are swapped, so a=true, b=false gives Boolean.compare(false,true) = -1, LESS,
		// and true ranks first.
		return outcomeOf(Boolean.compare(b,a));
	}
	@Override
	public final int result(){
		return 0;
	}
}
