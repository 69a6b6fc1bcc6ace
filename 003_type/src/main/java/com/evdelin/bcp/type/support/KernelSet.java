/*
 * Implements a set-typed KObject backed by a HashSet of KObject elements, so duplicate elements
 * collapse according to the elements' equals and hashCode. Elements enter through add, addAll,
 * addNull or set. add converts raw values with the component type, while the addAll variants wrap
 * values with KObjects.of where needed and reject null or mistyped elements through checkElement.
 * Mutators increment modCount. The conversion methods return new containers whose order follows
 * HashSet iteration order.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.AttributeNotFoundException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KCollection;
import com.evdelin.bcp.type.KMap;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjects;
import com.evdelin.bcp.type.KSet;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.TypeCastException;
import com.evdelin.bcp.type.constraint.ConstraintException;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;

import org.springframework.util.Assert;

public class KernelSet extends AbstractKObject {

	/**
	 * Holds the elements directly; the copying constructors and clone fill it without running
	 * checkElement.
	 */
	protected Set<KObject> set = new HashSet<>();

	public KernelSet(KClass type) {
		super(type);
	}

	public KernelSet(KObject obj) {
		super(obj);
		// The source's elements are copied as they are, without a type check against the component
		// type.
		Collections.addAll(this.set, obj.toArray());
	}

	public KernelSet(KSet collection) {
		super(collection.getType());
		Collections.addAll(this.set, collection.toArray());
	}

	public KernelSet(KClass type, Set<KObject> set) {
		super(type);
		// Routed through addAll so each element is type-checked.
		addAll(set);
	}

	public KernelSet(KClass type, KObject... objects) {
		super(type);
		addAll(objects);
	}

	public KClass getComponentType() {
		return getType().getComponentType().get();
	}

	@Override
	protected boolean checkType(KClass type) {
		// Only set types are accepted as the declared type of this object.
		return type.isSet();
	}

	@Override
	public boolean isNull() {
		return false;
	}

	/**
	 * Null references are rejected, null-valued KObjects pass whatever their type, and every other
	 * element must have a type assignable to the component type.
	 */
	protected KObject checkElement(KObject o) {
		if (o == null) {
			throw new NullPointerException("Element is null.");
		}
		if (!o.isNull() && !getComponentType().isAssignableFrom(o.getType()))
			throw new TypeCastException(
					"Cannot cast " + o.getType().getName() + " to "
							+ getComponentType().getName());
		return o;
	}

	@Override
	public KObject add(Object e) {
		KObject v = null;
		// A value that is already an instance of the component type is kept as it is; anything
		// else is converted by newInstance. This path does not run checkElement.
		if (getComponentType().isInstance(e)) {
			v = (KObject) e;
		}
		else {
			v = getComponentType().newInstance(e);
		}
		this.modCount++;
		this.set.add(v);
		return this;
	}

	@Override
	public boolean addAll(Collection<? extends KObject> c) {
		// modCount rises once per call, not per element, and true is returned even when nothing
		// was added, for example on an empty input or all duplicates.
		this.modCount++;
		for (Object o : c) {
			KObject val = KObjects.of(o);
			KObject e = checkElement(val);
			this.set.add(e);
		}
		return true;
	}

	@Override
	public boolean addAll(KCollection c) {
		return addAll(c.toArray());
	}

	@Override
	public boolean addAll(KObject[] array) {
		this.modCount++;
		for (int i = 0; i < array.length; i++) {
			KObject e = checkElement(array[i]);
			this.set.add(e);
		}
		return true;
	}

	@Override
	public boolean addAll(Object[] array) {
		this.modCount++;
		for (int i = 0; i < array.length; i++) {
			KObject val = KObjects.of(array[i]);
			KObject e = checkElement(val);
			this.set.add(e);
		}
		return true;
	}

	@Override
	public KObject addNull() {
		this.modCount++;
		// Adds a fresh instance of the component type made without a value.
		this.set.add(getComponentType().newInstance());
		return this;
	}

	@Override
	public void clear() {
		this.modCount++;
		this.set.clear();
	}

	@Override
	public boolean contains(Object o) {
		// A KObject argument is matched by equals against each element in a linear scan. A raw
		// value is compared with each element's getObject(), and null matches any null-valued
		// element; for example, contains("a") is true if some element's getObject() equals "a".
		if (o instanceof KObject) {
			for (KObject e : this.set) {
				if (e.equals(o)) {
					return true;
				}
			}
			return false;
		}
		for (KObject e : this.set) {
			if (o == null) {
				if (e.isNull()) {
					return true;
				}
			}
			else if (o.equals(e.getObject())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		for (Object e : c) {
			if (!contains(e))
				return false;
		}
		return true;
	}

	@Override
	public boolean containsAll(KCollection c) {
		for (KObject e : c) {
			if (!contains(e))
				return false;
		}
		return true;
	}

	@Override
	public boolean isEmpty() {
		return this.set.isEmpty();
	}

	@Override
	public Iterator<KObject> iterator() {
		return this.set.iterator();
	}

	@Override
	public boolean remove(Object o) {
		this.modCount++;
		// Unlike contains, the argument goes straight to the HashSet without unwrapping raw
		// values.
		return this.set.remove(o);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		this.modCount++;
		return this.set.removeAll(c);
	}

	@Override
	public boolean removeAll(KCollection c) {
		this.modCount++;
		return this.set.removeAll(c.toCollection());
	}

	@Override
	public void set(KObject[] array) {
		// Replaces the whole content; clear runs first so the result holds only the given
		// elements.
		clear();
		addAll(array);
	}

	@Override
	public void set(Object value) throws ValueConvertException {
		set(value, new CachedObjectCreator());
	}

	@Override
	public void set(Object value, ObjectParser parser)
			throws AttributeNotFoundException {
		set(value, CachedObjectCreator.getCreator(parser));
	}

	@Override
	public void set(Object value, CachedObjectCreator creator)
			throws ValueConvertException {
		// Clearing first means a null value leaves an empty set, and otherwise the creator fills
		// the set from the value.
		clear();
		if (value == null)
			return;
		creator.handleSetObject(this, value);
	}

	@Override
	public int size() {
		return this.set.size();
	}

	@Override
	public KObject[] toArray() {
		return this.set.toArray(new KObject[0]);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(Class<T> type) {
		Assert.notNull(type, "'type' must not be null");
		// For Object or any KObject type, the elements themselves are returned without conversion,
		// in an array of the requested class.
		if (type == Object.class || KObject.class.isAssignableFrom(type)) {
			return this.set.toArray((T[]) Array.newInstance(type, 0));
		}
		int size = this.set.size();
		Object array = Array.newInstance(type, size);
		// Elements of a value component type are unwrapped with getValue; the others are converted
		// with toObject, and any failure is wrapped in a ValueConvertException.
		if (getComponentType().isValue()) {
			int i = 0;
			for (KObject e : this.set) {
				Object val = e.getValue(type);
				Array.set(array, i++, val);
			}
			return (T[]) array;
		}

		try {
			int i = 0;
			for (KObject e : this.set) {
				T val = e.toObject(type);
				Array.set(array, i++, val);
			}
			return (T[]) array;
		}
		catch (Exception e) {
			throw new ValueConvertException("Cannot convert KArray to "
					+ type + "[]", e);
		}
	}

	@Override
	public Collection<KObject> toCollection() {
		return new HashSet<>(this.set);
	}

	@Override
	public List<KObject> toList() {
		return new ArrayList<>(this.set);
	}

	@Override
	public Set<KObject> toSet() {
		return new HashSet<>(this.set);
	}

	@Override
	public <T> Collection<T> toCollection(Class<T> type) {
		// Returns a Set, so elements that convert to equal objects collapse, whereas toList keeps
		// one entry per element.
		return toSet(type);
	}

	@Override
	public <T> List<T> toList(Class<T> type) {
		List<T> result = new ArrayList<>();
		this.set.forEach(e -> {
			result.add(e.toObject(type));
		});
		return result;
	}

	@Override
	public <T> Set<T> toSet(Class<T> type) {
		Set<T> result = new HashSet<>();
		this.set.forEach(e -> {
			result.add(e.toObject(type));
		});
		return result;
	}

	@Override
	public void validate() throws ConstraintException {
		this.set.forEach(KMap::validate);
	}

	@Override
	public KObject mapTo(KClass type) {
		throwUOE();
		return null;
	}

	@Override
	public KernelSet clone() {
		// This is a shallow copy: the new set is separate, but it holds the same element objects.
		KernelSet another = new KernelSet(getType());
		another.set.addAll(this.set);
		return another;
	}

	@Override
	public String toString() {
		return new KObjectSimplePrinter(this).printString();
	}

	@Override
	public String printDetailString() {
		return new KObjectDetailPrinter(this).printString();
	}

	@Override
	public Spliterator<KObject> spliterator() {
		// Reports no spliterator characteristics beyond those that Spliterators derives from the
		// set's size.
		return Spliterators.spliterator(this.set, 0);
	}
}
