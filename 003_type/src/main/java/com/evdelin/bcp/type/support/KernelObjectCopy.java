/*
 * Keeps a copy-on-write overlay over a KernelObject: the inherited map holds only the attributes
 * whose value differs from the origin, and lookups fall back to the origin when the overlay has no
 * entry. Every setter compares the new value with the origin's current value and either stores it
 * or drops the overlay entry, so setting an attribute back to its original value stops counting as
 * a change. Before changes are reported, checkOrigin prunes overlay entries that the origin has
 * since come to equal. applyToOrigin writes the overlay into the origin, empties it and
 * resynchronises the captured modification count.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.AttributeNotFoundException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.KObjectCopy;
import com.evdelin.bcp.type.ObjectParser;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class KernelObjectCopy extends KernelMap implements KObjectCopy {

	/**
	 * The object whose values this copy shadows; it is assigned only in the constructor, and
	 * clones share it.
	 */
	private KernelObject origin;
	/**
	 * The origin's modCount when this copy was created or last applied; a mismatch tells
	 * checkOrigin that the origin changed after that point.
	 */
	private int originModCount;

	public KernelObjectCopy(KernelObject origin) {
		super(origin.getType(), true);
		this.origin = origin;
		this.originModCount = origin.modCount;
	}

	@Override
	public Set<Map.Entry<String, KObject>> entrySet() {
		// Built from the merged map, so the returned set is a fresh snapshot and editing it
		// changes neither this copy nor the origin.
		return toMap().entrySet();
	}

	@Override
	public Collection<? extends KObject> values() {
		return toMap().values();
	}

	@Override
	public KObject find(String attrName) {
		// The overlay wins; a missing entry means the attribute is unchanged, so the origin
		// supplies the value.
		KObject val = this.map.get(attrName);
		if (val == null) {
			val = this.origin.find(attrName);
		}
		return val;
	}

	@Override
	protected KObject internalGetAttribute(String attrName)
			throws AttributeNotFoundException {
		// A null from the overlay lookup means no change is recorded, and the origin's value is
		// returned instead.
		KObject val = super.internalGetAttribute(attrName);
		if (val == null) {
			val = this.origin.get(attrName);
		}
		return val;
	}

	@Override
	public KObject setNull(String attrName) throws AttributeNotFoundException {
		// If the origin holds a value, a null is recorded in the overlay; if the origin is already
		// null, any pending change is simply dropped and the call still counts as a modification.
		if (!this.origin.isNull(attrName)) {
			super.setNull(attrName);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, Object value, ObjectParser parser)
			throws AttributeNotFoundException, ValueConvertException {
		// Null goes through setNull so it is compared with the origin like any other value.
		if (value == null)
			return setNull(attrName);
		this.modCount++;
		// The declared attribute type drives the checks and conversion below, and v is the
		// origin's current value, used as the baseline.
		KClass attrType = getType().getAttribute(attrName).getType();
		KObject v = this.origin.get(attrName);
		if (value instanceof KObject) {
			KObject val = (KObject) value;
			// A KObject that already has the attribute's type is stored as it is, and its entry is
			// removed when it equals the origin's value.
			if (attrType.isInstance(val)) {
				if (!val.equals(v)) {
					this.map.put(attrName, val);
				}
				else {
					this.map.remove(attrName);
				}
				return this;
			}
			// A null-valued KObject of a non-matching type sets the attribute to null.
			if (val.isNull()) {
				return setNull(attrName);
			}
		}
		// Any other value is converted by the attribute type with the parser, then compared the
		// same way, so a converted value equal to the origin's reverts the attribute instead of
		// recording a change.
		KObject val = attrType.newInstance(value, parser);
		if (!val.equals(v)) {
			this.map.put(attrName, val);
		}
		else {
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, boolean value)
			throws AttributeNotFoundException, ValueConvertException {
		// Each primitive setter follows this pattern: a value different from the origin's goes
		// through super.set into the overlay, and an equal one removes any pending entry.
		if (value != this.origin.getBoolean(attrName)) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, char value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value != this.origin.getChar(attrName)) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, byte value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value != this.origin.getByte(attrName)) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, short value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value != this.origin.getShort(attrName)) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, int value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value != this.origin.getInt(attrName)) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, long value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value != this.origin.getLong(attrName)) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, float value)
			throws AttributeNotFoundException, ValueConvertException {
		// Because this is a primitive != test, NaN never matches the origin and is always
		// recorded, while -0.0f matches 0.0f and is treated as unchanged.
		if (value != this.origin.getFloat(attrName)) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, double value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value != this.origin.getDouble(attrName)) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, BigInteger value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);
		if (!value.equals(this.origin.getBigInteger(attrName))) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, BigDecimal value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);
		// BigDecimal.equals also compares scale, so 1.0 against an origin value of 1.00 is
		// recorded as a change.
		if (!value.equals(this.origin.getBigDecimal(attrName))) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, String value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);
		if (!value.equals(this.origin.getString(attrName))) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, Date value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);
		// Date.equals compares the millisecond instant, so a different Date object for the same
		// moment counts as unchanged.
		if (!value.equals(this.origin.getDate(attrName))) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, Instant value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);
		if (!value.equals(this.origin.getInstant(attrName))) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, UUID value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);
		if (!value.equals(this.origin.getUuid(attrName))) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	@Override
	public KObject set(String attrName, byte[] value)
			throws AttributeNotFoundException, ValueConvertException {
		if (value == null)
			return setNull(attrName);
		// Arrays.equals compares contents, so a new array holding the same bytes as the origin is
		// treated as unchanged.
		if (!Arrays.equals(value, this.origin.getBytes(attrName))) {
			super.set(attrName, value);
		}
		else {
			this.modCount++;
			this.map.remove(attrName);
		}
		return this;
	}

	/**
	 * This runs only when the origin has been modified since the count was captured. The count is
	 * not updated here, so every later call repeats the pruning until applyToOrigin runs.
	 */
	private void checkOrigin() {
		if (this.originModCount != this.origin.modCount) {
			// Iterating a copy of the keys lets entries be removed from the overlay during the
			// loop.
			Set<String> keys = new HashSet<>(this.map.keySet());
			keys.stream().forEach(e -> {
				KObject v1 = this.origin.get(e);
				KObject v2 = this.map.get(e);
				if (v1.equals(v2)) {
					this.map.remove(e);
				}
			});
		}
	}

	@Override
	public boolean isDirty() {
		checkOrigin();
		// Pruning first means changes that the origin has since adopted do not count as dirty.
		return !this.map.isEmpty();
	}

	@Override
	public Set<Map.Entry<String, KObject>> changedEntrySet() {
		checkOrigin();
		// The superclass view covers only the overlay, which holds the changed attributes alone.
		return super.entrySet();
	}

	@Override
	public Map<String, KObject> changedMap() {
		checkOrigin();
		return super.toMap();
	}

	@Override
	public KObject applyToOrigin() {
		checkOrigin();
		// Each change is written through origin.set; the overlay is then cleared and the origin's
		// new count is recorded, so the next checkOrigin has nothing to prune.
		Map<String, KObject> changes = new HashMap<>(this.map);
		for (Map.Entry<String, KObject> entry : changes.entrySet()) {
			String attrName = entry.getKey();
			KObject value = entry.getValue();
			this.origin.set(attrName, value);
		}
		this.map.clear();
		this.originModCount = this.origin.modCount;
		return this.origin;
	}

	@Override
	public Map<String, KObject> toMap() {
		// The origin's values go in first and the overlay is laid on top, so changed attributes
		// replace the originals in the merged map.
		Map<String, KObject> m = new HashMap<>(this.origin.toMap());
		m.putAll(this.map);
		return m;
	}

	@Override
	public KernelObjectCopy clone() {
		// The clone shadows the same origin and captures its current count. putAll copies the
		// entry references, so both copies hold the same KObject values.
		KernelObjectCopy another = new KernelObjectCopy(this.origin);
		another.map.putAll(this.map);
		return another;
	}
}
