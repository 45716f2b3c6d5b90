package collect;

import java.util.Comparator;

/**
 * A comparison chain's state: EQUAL keeps comparing, LESS and GREATER are settled and keep their
 * result whatever is compared after them.
 */
public abstract class Outcome {
	public static final Outcome EQUAL = new ComparisonOutcome();
	public static final Outcome LESS = new ConstantOutcome(-1);
	public static final Outcome GREATER = new ConstantOutcome(1);

	public abstract Outcome compareInts(int a, int b);

	public abstract Outcome compareObjects(Object a, Object b, Comparator c);

	public abstract Outcome compareBooleans(boolean a, boolean b);

	public abstract Outcome compareBooleansReversed(boolean a, boolean b);

	public abstract int result();
}
