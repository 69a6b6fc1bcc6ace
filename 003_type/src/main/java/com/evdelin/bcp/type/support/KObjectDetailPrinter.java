package com.evdelin.bcp.type.support;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Builds a readable string for a KObject, expanding maps, arrays and sets and marking cycles
 * instead of recursing without end.
 */
public class KObjectDetailPrinter {

	/** Object */
	private final KObject object;

	private class Entry {
		/** Object */
		final KObject obj;

		/** Result */
		final CharSequence result;

		/**
		 * @param obj
		 * @param result
		 */
		Entry(KObject obj, CharSequence result) {
			this.obj = obj;
			this.result = result;
		}
	}

	/**
	 * @param object
	 */
	public KObjectDetailPrinter(KObject object) {
		this.object = object;
	}

	/**
	 * @return detail string
	 */
	public String printString() {
		// The stack holds the containers currently being printed. The cache holds finished ones so
		// a container reached twice reuses its text.
		Stack<KObject> stack = new Stack<KObject>();
		List<Entry> cache = new ArrayList<Entry>();
		return printString(object, stack, cache).toString();
	}

	/**
	 * Detail string
	 * 
	 * @param obj   Object
	 * @param stack Stack
	 * @param cache Cache
	 * @return detail string
	 */
	private CharSequence printString(KObject obj, Stack<KObject> stack, List<Entry> cache) {
		if (obj == null)
			return "null";
		KClass type = obj.getType();
		if (type.isMap() || type.isArray() || type.isSet()) {
			for (Entry entry : cache) {
				// Matching is by identity, so two distinct but equal containers are each printed.
				if (entry.obj == obj)
					return entry.result;
			}
			CharSequence result = null;
			if (type.isMap()) {
				// A container already on the stack is its own ancestor; printing it again would
				// never end.
				if (contains(stack, obj))
					return "(recursive map)";
				result = printMapString(obj, stack, cache);
			} else if (type.isArray()) {
				if (contains(stack, obj))
					return "(recursive array)";
				result = printArrayString(obj, stack, cache);
			} else if (type.isSet()) {
				if (contains(stack, obj))
					return "(recursive set)";
				result = printSetString(obj, stack, cache);
			}
			// An entry is cached only after its text is complete.
			cache.add(new Entry(obj, result));
			return result;
		} else
			return obj.toString();
	}

	/**
	 * Contains object
	 * 
	 * @param stack Stack
	 * @param obj   Object
	 * @return true on contains
	 */
	private boolean contains(Stack<KObject> stack, KObject obj) {
		for (KObject e : stack) {
			if (e == obj)
				return true;
		}
		return false;
	}

	/**
	 * Detail string
	 * 
	 * @param map   Map
	 * @param stack Stack
	 * @param cache Cache
	 * @return detail string
	 */
	private CharSequence printMapString(KObject map, Stack<KObject> stack, List<Entry> cache) {
		stack.push(map);
		List<Attribute> list = map.getType().getAttributes();
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		for (int i = 0; i < list.size(); i++) {
			Attribute attr = list.get(i);
			String key = attr.getName();
			KObject value = map.get(key);
			// Attributes holding a null value are left out of the output, and map.get must not
			// return a Java null.
			if (value.isNull())
				continue;
			// separator only after an entry already written
			if (sb.length() > 1)
				sb.append(", ");
			sb.append(key);
			sb.append('=');
			// A map holding itself directly prints "(this)"; deeper cycles print the recursive
			// marker.
			sb.append(value == map ? "(this)" : printString(value, stack, cache));
		}
		sb.append('}');
		// Each pop matches its push, so a container shared by siblings is not mistaken for a
		// cycle.
		stack.pop();
		return sb;
	}

	/**
	 * Detail string
	 * 
	 * @param array Array
	 * @param stack Stack
	 * @param cache Cache
	 * @return detail string
	 */
	private CharSequence printArrayString(KObject array, Stack<KObject> stack, List<Entry> cache) {
		stack.push(array);
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		int c = array.size();
		for (int i = 0; i < c; i++) {
			if (i > 0)
				sb.append(", ");
			KObject elem = array.get(i);
			// An array holding itself directly prints "(this)"; deeper cycles print the recursive
			// marker.
			sb.append(elem == array ? "(this)" : printString(elem, stack, cache));
		}
		sb.append(']');
		// Each pop matches its push, so an array shared by siblings is not mistaken for a cycle.
		stack.pop();
		return sb;
	}

	/**
	 * Detail string
	 * 
	 * @param set   Set
	 * @param stack Stack
	 * @param cache Cache
	 * @return detail string
	 */
	private CharSequence printSetString(KObject set, Stack<KObject> stack, List<Entry> cache) {
		stack.push(set);
		StringBuilder sb = new StringBuilder();
		sb.append('{');
		int i = 0;
		for (KObject elem : set) {
			if (i++ > 0)
				sb.append(", ");
			sb.append(elem == set ? "(this)" : printString(elem, stack, cache));
		}
		sb.append('}');
		stack.pop();
		return sb;
	}

}
