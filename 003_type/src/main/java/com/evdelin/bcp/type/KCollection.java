/*
 * Base collection contract over KObject elements. It offers membership checks, bulk add and remove
 * overloads for arrays, Java collections and other KCollections, and conversions to arrays, lists
 * and sets, with optional element conversion to a target class. The stream defaults are built on
 * iterator() and size(), so implementers only need those two to get streaming.
 */
package com.evdelin.bcp.type;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface KCollection extends KObjectBase, Iterable<KObject> {

	@Override
	KClass getType();

	int size();

	boolean isEmpty();

	boolean contains(Object value);

	boolean containsAll(Collection<?> values);

	boolean containsAll(KCollection values);

	boolean remove(Object value);

	boolean addAll(KObject[] elements);

	boolean addAll(Object[] elements);

	boolean addAll(Collection<? extends KObject> elements);

	/**
	 * The bulk operations accept another KCollection directly as well as Java collections and
	 * arrays.
	 */
	boolean addAll(KCollection elements);

	boolean removeAll(Collection<?> values);

	boolean removeAll(KCollection values);

	void clear();

	void set(Object value);

	void set(KObject[] elements);

	KCollection addNull();

	KCollection add(Object value);

	@Override
	KCollection clone();

	KObject[] toArray();

	<T> T[] toArray(Class<T> targetType);

	Collection<KObject> toCollection();

	<T> Collection<T> toCollection(Class<T> targetType);

	List<KObject> toList();

	<T> List<T> toList(Class<T> targetType);

	Set<KObject> toSet();

	<T> Set<T> toSet(Class<T> targetType);

	/**
	 * Pairs iterator() with size() and passes 0 extra characteristics, so beyond the sized flags
	 * no ordering, distinctness or non-null guarantee is reported. If the collection changes
	 * between size() and traversal, the reported size is wrong.
	 */
	@Override
	default Spliterator<KObject> spliterator() {
		return Spliterators.spliterator(iterator(), size(), 0);
	}

	/**
	 * A sequential stream over the same spliterator.
	 */
	default Stream<KObject> stream() {
		return StreamSupport.stream(spliterator(), false);
	}

	/**
	 * Passing true requests parallel execution over the iterator-backed spliterator.
	 */
	default Stream<KObject> parallelStream() {
		return StreamSupport.stream(spliterator(), true);
	}

}
