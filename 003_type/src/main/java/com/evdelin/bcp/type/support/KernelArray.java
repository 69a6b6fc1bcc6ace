/*
 * Holds an array-typed KObject as a list of KObject elements, whose element class comes from the
 * array type's component type. Single-element add and set store a value as is when it is already
 * an instance of the component type, and otherwise build a new element with the component type's
 * newInstance. The bulk addAll forms instead wrap each item with KObjects.of, or take KObjects
 * directly, and pass every element through checkElement. Mutators bump modCount. Typed getters
 * delegate to the element at the index, and the toArray, toList and toSet methods copy the
 * elements out, converting them when a Java class is given.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.AttributeNotFoundException;
import com.evdelin.bcp.type.KArray;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KCollection;
import com.evdelin.bcp.type.KMap;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjects;
import com.evdelin.bcp.type.ObjectParser;
import com.evdelin.bcp.type.TypeCastException;
import com.evdelin.bcp.type.constraint.ConstraintException;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.UUID;

import org.springframework.util.Assert;

public class KernelArray extends AbstractKObject {
	/**
	 * Backing store. Constructors, clone and subArray copy element references into a fresh list,
	 * so element objects are shared with their source but the lists are not.
	 */
	protected List<KObject> list = new ArrayList<>();

	public KernelArray(KClass type) {
		super(type);
	}

	public KernelArray(KObject obj) {
		super(obj);
		// Element references are copied straight from obj.toArray() without checkElement, so they
		// keep whatever types the source held.
		Collections.addAll(list, obj.toArray());
	}

	public KernelArray(KArray array) {
		super(array.getType());
		// Only the type is taken from the source array; its elements are then copied as unchecked
		// references.
		Collections.addAll(list, array.toArray());
	}

	/**
	 * 根据另一个KArray创建，首先拷贝类型，然后拷贝[fromIndex,toIndex)区间的元素引用。
	 * 这意味着浅拷贝。
	 * 完全内部使用
	 * @param array 另外一个.
	 * @param fromIndex 起始下标（包含）
	 * @param toIndex 结束下标（不包含）
	 */
	public KernelArray(KArray array, int fromIndex, int toIndex) {
		super(array.getType());
        // Checked before any copying: for a source of size 5, (2,5) copies indices 2, 3 and 4, and
        // (0,0) gives an empty array. (3,2) throws IllegalArgumentException, and a toIndex of 6
        // throws IndexOutOfBoundsException.
        if (fromIndex < 0)
            throw new IndexOutOfBoundsException("fromIndex = " + fromIndex);
        if (toIndex > array.size())
            throw new IndexOutOfBoundsException("toIndex = " + toIndex);
        if (fromIndex > toIndex)
            throw new IllegalArgumentException("fromIndex(" + fromIndex +
					               ") > toIndex(" + toIndex + ")");
		for(int i=fromIndex; i<toIndex; ++i) {
			list.add(array.get(i));
		}
	}

	public KernelArray(KClass type, List<KObject> list) {
		super(type);
		// Goes through the Collection form of addAll, so each item is wrapped with KObjects.of and
		// then type-checked.
		addAll(list);
	}

	public KernelArray(KClass type, KObject... objects) {
		super(type);
		// Goes through addAll(KObject[]), which type-checks each element but does not rewrap it,
		// so a Java null entry throws NullPointerException.
		addAll(objects);
	}

	public KClass getComponentType() {
		// Calls get() on what the type's getComponentType returns, so it expects a type that
		// carries a component type; checkType only admits types reporting isArray.
		return this.getType().getComponentType().get();
	}

	@Override
	protected boolean checkType(KClass type) {
		return type.isArray();
	}

	@Override
	public boolean isNull() {
		// An array object is never null-valued, even with no elements; emptiness is reported
		// separately by isEmpty.
		return false;
	}



	/**
	 * Gatekeeper for the bulk adds. A Java null is refused, and a null-valued KObject passes
	 * whatever its type. Any other element must have a type the component type is assignable from;
	 * otherwise a TypeCastException names both types.
	 */
	protected KObject checkElement(KObject o) {
		if(o==null) {
			throw new NullPointerException("Element is null.");
		}
		if(o.isNull()) {
			return o;
		} else {
			if(!getComponentType().isAssignableFrom(o.getType())) {
				throw new TypeCastException("Cannot cast " + o.getType().getName() + " to " + getComponentType().getName());
			}
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	@Override
	public KObject add(Object e) {

		KObject v = null;
		// A value that is already a component-type instance is stored unchanged, and anything else
		// is converted by newInstance. Neither path goes through checkElement.
		if(getComponentType().isInstance(e)) {
			v = (KObject)e;
		} else {
			v = getComponentType().newInstance(e);
		}
		modCount++;
		list.add(v);
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public KObject add(int index, Object e) {
		KObject v = null;
		if(getComponentType().isInstance(e)) {
			v = (KObject)e;
		} else {
			v = getComponentType().newInstance(e);
		}
		modCount++;
		// Index rules are those of List.add: an index equal to size appends, and an out-of-range
		// index throws after modCount has already been bumped.
		list.add(index, v);
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(Collection<? extends KObject> c) {
		// modCount is bumped once for the whole batch, even when c is empty. If checkElement
		// throws part way, the elements added before it stay in the list.
		modCount++;

		for(Object o : c) {
			KObject val = KObjects.of(o);
			KObject e = checkElement(val);
			list.add(e);
		}
		return true;
	}

	@Override
	public boolean addAll(KCollection array) {
		// Delegates to addAll(KObject[]), so the source elements are checked but not rewrapped.
		return addAll(array.toArray());
	}

	@Override
	public boolean addAll(KObject array[]) {
		modCount++;

		for(int i=0; i<array.length; ++i) {
			KObject e = checkElement(array[i]);
			list.add(e);
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(Object[] array) {
		modCount++;

		for(int i=0; i<array.length; ++i) {
			KObject val = KObjects.of(array[i]);
			KObject e = checkElement(val);
			list.add(e);
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(int index, Collection<?> c) {
		modCount++;

		int i=0;
		for(Object o : c) {
			KObject val = KObjects.of(o);
			KObject e = checkElement(val);
			// Each element goes at index+i, which keeps the source order: inserting [a,b] at 1
			// into [x,y] gives [x,a,b,y].
			list.add(index+i, e);
			i++;
		}
		return true;
	}

	@Override
	public boolean addAll(int index, KArray array) {
		return addAll(index, array.toArray());
	}

	@Override
	public boolean addAll(int index, KObject[] array) {
		modCount++;

		for(int i=0; i<array.length; ++i) {
			KObject e = checkElement(array[i]);
			list.add(index+i, e);
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(int index, Object[] array) {
		modCount++;

		for(int i=0; i<array.length; ++i) {
			KObject val = KObjects.of(array[i]);
			KObject e = checkElement(val);
			list.add(index+i, e);
		}
		return true;
	}

	@Override
	public KObject addNull() {
		modCount++;
		// The null element is a fresh instance from the component type's no-argument newInstance,
		// whereas setNull stores the shared NullObject.SINGLETON.
		list.add(getComponentType().newInstance());
		return this;
	}

	@Override
	public KObject addNull(int index) {
		modCount++;
		list.add(index, getComponentType().newInstance());
		return this;
	}

	@Override
	public void clear() {
		modCount++;

		list.clear();
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean contains(Object o) {
		// A KObject argument is matched by the elements' equals. Any other argument is compared
		// with each element's getObject value, and a Java null matches the first null-valued
		// element.
		if(o instanceof KObject) {
			for(int i=0; i<list.size(); ++i) {
				KObject e = list.get(i);
				if(e.equals(o)) {
					return true;
				}
			}
			return false;
		} else {
			for(int i=0; i<list.size(); ++i) {
				KObject e = list.get(i);
				if(o==null) {
					if(e.isNull()) {
						return true;
					}
				} else if(o.equals(e.getObject())) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		for(Object e : c) {
			if(!contains(e)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean containsAll(KCollection array) {
		for(KObject e : array) {
			if(!contains(e)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public KObject get(int index) {
		return list.get(index);
	}

	@Override
	public <T> T getValue(int index, Class<T> type) {
		return list.get(index).getValue(type);
	}

	@Override
	public Object getObject(int index) throws ValueConvertException {
		return list.get(index).getObject();
	}

	@Override
	public BigDecimal getBigDecimal(int index) throws ValueConvertException {
		return list.get(index).getBigDecimal();
	}

	@Override
	public BigInteger getBigInteger(int index) throws ValueConvertException {
		return list.get(index).getBigInteger();
	}

	@Override
	public boolean getBoolean(int index) throws ValueConvertException {
		return list.get(index).getBoolean();
	}

	@Override
	public byte getByte(int index) throws ValueConvertException {
		return list.get(index).getByte();
	}

	@Override
	public byte[] getBytes(int index) throws ValueConvertException {
		return list.get(index).getBytes();
	}

	@Override
	public char getChar(int index) throws ValueConvertException {
		return list.get(index).getChar();
	}

	@Override
	public Date getDate(int index) throws ValueConvertException {
		return list.get(index).getDate();
	}

	@Override
	public Instant getInstant(int index) throws ValueConvertException {
		return list.get(index).getInstant();
	}

	@Override
	public LocalDate getLocalDate(int index) throws ValueConvertException {
		return list.get(index).getLocalDate();
	}

	@Override
	public LocalTime getLocalTime(int index) throws ValueConvertException {
		return list.get(index).getLocalTime();
	}

	@Override
	public LocalDateTime getLocalDateTime(int index) throws ValueConvertException {
		return list.get(index).getLocalDateTime();
	}

	@Override
	public double getDouble(int index) throws ValueConvertException {
		return list.get(index).getDouble();
	}

	@Override
	public float getFloat(int index) throws ValueConvertException {
		return list.get(index).getFloat();
	}

	@Override
	public int getInt(int index) throws ValueConvertException {
		return list.get(index).getInt();
	}

	@Override
	public long getLong(int index) throws ValueConvertException {
		return list.get(index).getLong();
	}

	@Override
	public short getShort(int index) throws ValueConvertException {
		return list.get(index).getShort();
	}

	@Override
	public String getString(int index) throws ValueConvertException {
		return list.get(index).getString();
	}

	@Override
	public UUID getUuid(int index) throws ValueConvertException {
		return list.get(index).getUuid();
	}

	@SuppressWarnings("unchecked")
	@Override
	public int indexOf(Object o) {
		if(o instanceof KObject) {
			for(int i=0; i<list.size(); ++i) {
				KObject e = list.get(i);
				if(e.equals(o)) {
					return i;
				}
			}
			return -1;
		} else {
			for(int i=0; i<list.size(); ++i) {
				KObject e = list.get(i);
				if(o==null) {
					if(e.isNull()) {
						return i;
					}
				} else if(e.getType().isValue() && o.equals(e.getObject())) {
					return i;
				}
			}
			return -1;
		}
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public boolean isNull(int index) {
		return list.get(index).isNull();
	}

	@Override
	public Iterator<KObject> iterator() {
		return list.iterator();
	}

	@SuppressWarnings("unchecked")
	@Override
	public int lastIndexOf(Object o) {
		if(o instanceof KObject) {
			// Same matching rules as indexOf, scanning from the last index down to 0.
			for(int i=list.size()-1; i>=0; --i) {
				KObject e = list.get(i);
				if(e.equals(o)) {
					return i;
				}
			}
			return -1;
		} else {
			for(int i=list.size()-1; i>=0; --i) {
				KObject e = list.get(i);
				if(o==null) {
					if(e.isNull()) {
						return i;
					}
				} else if(e.getType().isValue() && o.equals(e.getObject())) {
					return i;
				}
			}
			return -1;
		}
	}

	@Override
	public KObject remove(int index) {
		modCount++;

		return list.remove(index);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object o) {
		modCount++;

		// Relies on List.remove, which compares o against the elements as they are, without the
		// getObject unwrapping that contains applies. modCount is bumped even when nothing is
		// removed.
		return list.remove(o);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		modCount++;

		return list.removeAll(c);
	}

	@Override
	public boolean removeAll(KCollection array) {
		modCount++;

		// Removes elements equal to any in a copied list of the other collection's elements.
		return list.removeAll(array.toList());
	}

	@Override
	public void set(KObject[] array) {
		// Replaces the whole content by clearing first and then doing the checked bulk add. If an
		// element fails the check, the array keeps only the elements before it.
		clear();
		addAll(array);
	}

	@SuppressWarnings("unchecked")
	@Override
	public KObject set(int index, Object e) {
		KObject v = null;
		if(getComponentType().isInstance(e)) {
			v = (KObject)e;
		} else {
			v = getComponentType().newInstance(e);
		}
		modCount++;
		list.set(index, v);
		return this;
	}

	@Override
	public void set(Object value) throws ValueConvertException {
		set(value, new CachedObjectCreator());
	}

	@Override
	public void set(Object value, ObjectParser parser) throws AttributeNotFoundException {
		set(value, CachedObjectCreator.getCreator(parser));
	}

	@Override
	public void set(Object value, CachedObjectCreator creator) throws ValueConvertException {
		// The array is emptied first, so null or an empty string leaves it empty rather than
		// unchanged. Any other value is handed to the creator with this array as its target.
		clear();
		if(value==null || "".equals(value)) {
			//Ignore
		} else {
			creator.handleArrayObject(this, value);
		}
	}

	@Override
	public KObject setNull(int index) {
		modCount++;
		// Stores the shared NullObject.SINGLETON rather than a component-typed instance like the
		// one addNull creates.
		list.set(index, NullObject.SINGLETON);
		return this;
	}

	@Override
	public int size() {
		return list.size();
	}

	@Override
	public KObject subArray(int fromIndex, int toIndex) {
		// The result gets its own list holding references for [fromIndex, toIndex), so later adds
		// or removes on either array do not show in the other.
		return new KernelArray(this, fromIndex, toIndex);
	}

	@Override
	public KObject[] toArray() {
		// Returns a new array on each call, so writing into it does not change this list.
		return list.toArray(new KObject[0]);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(Class<T> type) {
		Assert.notNull(type, "'type' must not be null");
		// Object or KObject element classes get the KObject elements back unconverted, in an array
		// of the requested class.
		if(type==Object.class || KObject.class.isAssignableFrom(type)) {
			return list.toArray((T[]) Array.newInstance(type, 0));
		} else {
			int size = list.size();
			Object array = Array.newInstance(type, size);
			// Value component types convert each element with getValue(type). Other types go
			// through toObject, and any exception there is rethrown as ValueConvertException. For
			// size 3, an array of length 3 of the requested class is filled index by index.
			if(getComponentType().isValue()) {
				for(int i=0; i<size; ++i) {
					Object val = list.get(i).getValue(type);
					Array.set(array, i, val);
				}
				return (T[]) array;
			} else {
				try {
					for(int i=0; i<size; ++i) {
						T val = list.get(i).toObject(type);
						Array.set(array, i, val);
					}
					return (T[]) array;
				} catch (Exception e) {
					throw new ValueConvertException("Cannot convert KArray to " + type + "[]", e);
				}
			}
		}
	}

	@Override
	public Collection<KObject> toCollection() {
		return new ArrayList<>(list);
	}

	@Override
	public List<KObject> toList() {
		return new ArrayList<KObject>(list);
	}

	@Override
	public Set<KObject> toSet() {
		// Elements that are equal by KObject equals collapse in the set, so its size can be below
		// size().
		return new HashSet<KObject>(list);
	}

	@Override
	public <T> Collection<T> toCollection(Class<T> type) {
		// Always returns a List, so order and duplicates are kept.
		return toList(type);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T> List<T> toList(Class<T> type) {
		List result = new ArrayList();
		list.forEach(e -> result.add(e.toObject(type)));
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <T> Set<T> toSet(Class<T> type) {
		Set result = new HashSet();
		// Deduplication happens on the converted values, so distinct elements that convert to
		// equal objects yield one entry.
		list.forEach(e -> result.add(e.toObject(type)));
		return result;
	}

	@Override
	public void validate() throws ConstraintException {
		list.forEach(KMap::validate);
	}

	@Override
	public KObject mapTo(KClass type) {
		// Mapping an array to another type goes through throwUOE; the null return is only reached
		// if that call returns normally.
		throwUOE();
		return null;
	}

	@Override
	public KernelArray clone() {
		// Shallow copy: the new list holds the same element references, added directly without
		// checkElement or a modCount change.
		KernelArray another = new KernelArray(this.getType());
		another.list.addAll(list);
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
		// Built over the backing list through its iterator, with no characteristics flags added.
		return Spliterators.spliterator(list, 0);
	}
}
