/*
 * Each call maps to the opposite call on the backing iterator, and indexes are converted by
 * ReversedList.reverseIndex. canRemoveOrSet records whether next or previous has run since the
 * last add or remove.
 */
package collect;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * ReversedList's iterator: walks the backing list's iterator backwards, so next gives the backing
 * list's previous element. remove and set act on the element last returned.
 */
public final class ReversedListIterator implements ListIterator {
	public final ReversedList list;
	public final ListIterator forward;
	public boolean canRemoveOrSet;

	public ReversedListIterator(final ReversedList list, final ListIterator forward){
		this.list = list;
		this.forward = forward;
	}
	@Override
	public final void add(final Object e){
		this.forward.add(e);
		// Stepping the backing cursor back over the new element makes the reversed previous()
		// return it, as the ListIterator contract requires after add.
		this.forward.previous();
		this.canRemoveOrSet = false;
	}
	@Override
	public final boolean hasNext(){
		return this.forward.hasPrevious();
	}
	@Override
	public final boolean hasPrevious(){
		return this.forward.hasNext();
	}
	@Override
	public final Object next(){
		if(!this.hasNext()){
			throw new NoSuchElementException();
		}
		this.canRemoveOrSet = true;
		return this.forward.previous();
	}
	@Override
	public final int nextIndex(){
		return this.list.reverseIndex(this.forward.nextIndex());
	}
	@Override
	public final Object previous(){
		if(!this.hasPrevious()){
			throw new NoSuchElementException();
		}
		this.canRemoveOrSet = true;
		return this.forward.next();
	}
	@Override
	public final int previousIndex(){
		// Reversed indexes are consecutive like any list's, so the previous index is one less than
		// the next index.
		return this.nextIndex() - 1;
	}
	@Override
	public final void remove(){
		if(!this.canRemoveOrSet){
			throw new IllegalStateException("no calls to next() since the last call to remove()");
		}
		this.forward.remove();
		this.canRemoveOrSet = false;
	}
	@Override
	public final void set(final Object e){
		if(!this.canRemoveOrSet){
			throw new IllegalStateException();
		}
		// set leaves the flag on, so several set calls may follow one move, while remove needs a
		// fresh next or previous.
		this.forward.set(e);
	}
}
