/*
 * Computes a structural hash for a map, collection or annotation KObject by walking its nested
 * values recursively. generate() starts a fresh list of Entry records for one walk. Each complex
 * object gets an Entry before its children are visited, and its hash is stored in that Entry
 * afterwards. A repeat visit therefore reuses the finished hash, or yields 0 while the object is
 * still being processed. Arrays mix element hashes in order, sets add them so order does not
 * matter, and maps and annotations mix attribute values in declared attribute order.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;

import java.util.ArrayList;
import java.util.List;

import org.springframework.util.Assert;

public class KObjectHashCodeGenerator {
	public final static int PRIME = 31;
	
	private final KObject object;
	
	private class Entry {
		private final KObject obj;
		private Integer hash;
		public Entry(KObject obj) {
			this.obj = obj;
		}
		public Integer getHash() {
			return hash;
		}
		public void setHash(Integer hash) {
			this.hash = hash;
		}
		public KObject getObj() {
			return obj;
		}
	}
	
	public KObjectHashCodeGenerator(KObject object) {
		Assert.notNull(object, "'object' must not be null");
		KClass type = object.getType();
		Assert.isTrue(type.isMap() || type.isCollection() || type.isAnnotation(),
				"'object' must be a 'KMap', 'KCollection' or 'KAnnotation'");
		this.object = object;
	}
	
	
	/**
	 * Generate a hash code of this object (KObject)
	 * 
	 * @return The hash code
	 */
	public int generate() {
		List<Entry> all = new ArrayList<Entry>();
		return generate(all, object);
	}
	
	private Entry getEntry(List<Entry> all, KObject obj) {
		Entry result = null;
		for(Entry entry : all) {
			if (entry.getObj().equals(obj)) {
				result = entry;
				break;
			}
		}
		return result;
	}
	
	private int generate(List<Entry> all, KObject obj) {
		KClass type = obj.getType();
		if (isNull(obj)) {
			return 0;
		} else if (type.isValue() || type.isEnum()) {
			return obj.hashCode();
		}
		
		// The lookup is a linear scan using equals rather than identity, so an equal but distinct
		// object gets the hash already cached for the first one.
		Entry entry = getEntry(all, obj);
		if (entry != null) {
			if (entry.getHash() != null) {
				return entry.getHash().intValue();
			} else {
				// Object is still being processed (cyclic reference).
				return 0;
			}
		}
		entry = new Entry(obj);
		all.add(entry);
		
		int result = 1;
		result = PRIME * result + type.hashCode();
		
		// For example, an array of type hash t with element hashes a and b gives ((31 + t) * 31 +
		// a) * 31 + b.
		if (type.isArray()) {
			for(KObject e : obj) {
				result = PRIME * result + generate(all, e);
			}
		} else if (type.isSet()) {
			for(KObject e : obj) {
				result += generate(all, e);
			}
		} else if (type.isMap() || type.isAnnotation()) {
			for(Attribute attr : type.getAttributes()) {
				String key = attr.getName();
				KObject value = obj.get(key);
				result = PRIME * result + generate(all, value);
			}
		} else {
			// Should not happend
			throw new RuntimeException("Should not happend: KClass '" + type.getName()
				+ "' is not Null, KValue, KEnum, KArray, KSet, KMap, or KAnnotation");
		}
		
		entry.setHash(result);
		
		return result;
	}
	
	private boolean isNull(KObject obj) {
		if (obj == null || obj.isNull())
			return true;
		return false;
	}
}
