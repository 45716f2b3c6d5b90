/*
 * Base iterator whose remove() always throws UnsupportedOperationException, leaving hasNext and
 * next to subclasses.
 */
package collect;

import java.util.Iterator;

public abstract class NoRemoveIterator implements Iterator {
	@Override
	public final void remove(){
		throw new UnsupportedOperationException();
	}
}
