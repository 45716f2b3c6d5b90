/*
 * Wraps a source iterator and passes each element from next() through the subclass's transform;
 * hasNext and remove go straight to the source.
 */
package collect;

import java.util.Iterator;

public abstract class TransformingIterator implements Iterator {
	public final Iterator s;
	public TransformingIterator(final Iterator s){
		if(s == null){
			throw new NullPointerException();
		}
		this.s = s;
	}
	@Override
	public final boolean hasNext(){
		return this.s.hasNext();
	}
	@Override
	public final Object next(){
		return this.transform(s.next());
	}
	@Override
	public final void remove(){
		this.s.remove();
	}
	public abstract Object transform(final Object v);
}
