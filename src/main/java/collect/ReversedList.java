/*
 * Presents a backing list in reverse order as a view, forwarding every read and write to it at a
 * mirrored index, so changes show through in both directions. Element positions map i to size-1-i,
 * while insertion points and sublist bounds map i to size-i, because those lie between elements
 * and run from 0 to size.
 */
package collect;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReversedList extends AbstractList {
	public final List s;
	// maps a position in this view to the matching position in the backing list
	public final int reverseIndex(final int i){
		final int n = this.s.size();
		// Accepts 0 through size inclusive; with size 3, i=0 maps to 3 and i=3 maps to 0.
		Preconditions.checkPositionIndex(i,n);
		return n - i;
	}
	public ReversedList(final List s){
		if(s == null){
			throw new NullPointerException();
		}
		this.s = s;
	}
	@Override
	public final void add(final int i,final Object v){
		// Adding at view 0 of a three-element list inserts at backing index 3, the end, which the
		// view shows first.
		this.s.add(this.reverseIndex(i),v);
	}
	@Override
	public final void clear(){
		this.s.clear();
	}
	@Override
	public final Object get(final int i){
		final List s = this.s;
		final int n = s.size();
		Preconditions.checkElementIndex(i,n);
		// With size 3, view index 0 reads backing index 2.
		return s.get(n - 1 - i);
	}
	@Override
	public final Iterator iterator(){
		return this.listIterator();
	}
	@Override
	public final ListIterator listIterator(final int n){
		// The backing iterator starts at size-n, so view position 0 begins at the backing list's
		// end.
		return new ReversedListIterator(this,this.s.listIterator(this.reverseIndex(n)));
	}
	@Override
	public final Object remove(final int i){
		final List s = this.s;
		final int n = s.size();
		Preconditions.checkElementIndex(i,n);
		return s.remove(n - 1 - i);
	}
	@Override
	public final void removeRange(final int fromIndex,final int toIndex){
		this.subList(fromIndex,toIndex).clear();
	}
	@Override
	public final Object set(final int i,final Object v){
		final List s = this.s;
		final int n = s.size();
		Preconditions.checkElementIndex(i,n);
		return s.set(n - 1 - i,v);
	}
	@Override
	public final int size(){
		return this.s.size();
	}
	@Override
	public final List subList(final int fromIndex,final int toIndex){
		final List s = this.s;
		final int n = s.size();
		Preconditions.checkPositionIndexes(fromIndex,toIndex,n);
		// Bounds swap and mirror: with size 5, from 1 and to 3 take backing subList(2,4), reversed
		// to backing elements 3 then 2.
		return Lists.reverse(s.subList(this.reverseIndex(toIndex),this.reverseIndex(fromIndex)));
	}
}
