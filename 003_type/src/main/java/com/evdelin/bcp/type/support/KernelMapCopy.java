/*
 * Presents an editable copy of a KernelMap whose local map holds only the attributes that differ
 * from the origin, and falls back to the origin when an attribute has no local entry. Each setter
 * compares the new value with the origin's current value. A differing value is stored locally
 * through the parent's setter, while an equal one removes any local entry, so the local map holds
 * just the net changes. Before reporting dirtiness or changes, checkOrigin prunes local entries
 * that the origin has since come to match, which it detects through the origin's modCount.
 * applyToOrigin writes the remaining changes into the origin and leaves the copy clean.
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

public class KernelMapCopy extends KernelMap implements KObjectCopy {

    /**
     * Base object that answers for every attribute missing locally; setters compare against it and
     * applyToOrigin writes into it.
     */
    private KernelMap origin;

    /**
     * Origin's modCount when this copy was created or last applied; a mismatch tells checkOrigin
     * the origin changed since.
     */
    private int originModCount;

    public KernelMapCopy(KernelMap origin) {
        super(origin.getType(), true);
        this.origin = origin;
        originModCount = origin.modCount;
    }

    @Override
    public Set<Map.Entry<String, KObject>> entrySet() {
        // Entries come from a freshly merged map, so edits through this set reach neither the copy
        // nor the origin.
        return toMap().entrySet();
    }

    @Override
    public Collection<? extends KObject> values() {
        return toMap().values();
    }

    @Override
    public KObject find(String attrName) {
        // A local entry takes precedence; only when the lookup yields null is the origin asked.
        KObject val = map.get(attrName);
        if (val == null) {
            val = origin.find(attrName);
        }
        return val;
    }

    @Override
    protected KObject internalGetAttribute(String attrName)
            throws AttributeNotFoundException {
        // A null result from the parent's lookup defers to the origin's value.
        KObject val = super.internalGetAttribute(attrName);
        if (val == null) {
            val = origin.internalGetAttribute(attrName);
        }
        return val;
    }

    @Override
    public KObject setNull(String attrName)
            throws AttributeNotFoundException {
        // A null is recorded only when the origin holds a non-null value; otherwise the local entry
        // is dropped, so the attribute reads the origin's null.
        if (!origin.isNull(attrName)) {
            super.setNull(attrName);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, Object value, ObjectParser parser)
            throws AttributeNotFoundException, ValueConvertException {
        if (value == null) {
            return setNull(attrName);
        }
        // The counter rises before the attribute type is looked up, so it also rises when
        // getAttribute or newInstance throws.
        modCount++;
        KClass attrType = getType().getAttribute(attrName).getType();
        // Origin's current value, the baseline a new value must differ from to be kept locally.
        KObject v = origin.internalGetAttribute(attrName);
        if (value instanceof KObject) {
            KObject val = (KObject) value;
            // A KObject already of the attribute's type is kept as is. Example: if the origin's
            // age is 30, passing an object equal to 30 removes the local entry, leaving age clean.
            if (attrType.isInstance(val)) {
                if (!val.equals(v)) {
                    map.put(attrName, val);
                } else {
                    map.remove(attrName);
                }
                return this;
            }
            // A null KObject of another type sets the attribute to null.
            if (val.isNull()) {
                return setNull(attrName);
            }
        }
        // Other values are converted through the attribute type with the given parser, then kept
        // or dropped by the same comparison against the origin.
        KObject val = attrType.newInstance(value, parser);
        if (!val.equals(v)) {
            map.put(attrName, val);
        } else {
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, boolean value)
            throws AttributeNotFoundException, ValueConvertException {
        // Example: the origin flag is true; set(flag, true) removes any override, leaving flag
        // clean, while set(flag, false) stores false through the parent setter.
        if (value != origin.getBoolean(attrName)) {
            super.set(attrName, value);
        } else {
            // This branch bumps modCount itself because the parent setter is not called, so a
            // removal counts as a modification even when no entry existed.
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, char value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value != origin.getChar(attrName)) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, byte value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value != origin.getByte(attrName)) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, short value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value != origin.getShort(attrName)) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, int value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value != origin.getInt(attrName)) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, long value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value != origin.getLong(attrName)) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, float value)
            throws AttributeNotFoundException, ValueConvertException {
        // With primitive != comparison, 0.0f and -0.0f match the origin and clear the entry, while
        // NaN never matches and is always stored.
        if (value != origin.getFloat(attrName)) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, double value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value != origin.getDouble(attrName)) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, BigInteger value)
            throws AttributeNotFoundException, ValueConvertException {
        // A null reference routes to setNull, which decides whether a local null is needed.
        if (value == null) {
            return setNull(attrName);
        }
        // equals runs on the non-null argument, so a null origin value simply counts as different.
        if (!value.equals(origin.getBigInteger(attrName))) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, BigDecimal value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value == null) {
            return setNull(attrName);
        }
        // BigDecimal equals also compares scale, so 1.00 over an origin of 1.0 is stored as a
        // change.
        if (!value.equals(origin.getBigDecimal(attrName))) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, String value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value == null) {
            return setNull(attrName);
        }
        if (!value.equals(origin.getString(attrName))) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, Date value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value == null) {
            return setNull(attrName);
        }
        if (!value.equals(origin.getDate(attrName))) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, Instant value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value == null) {
            return setNull(attrName);
        }
        if (!value.equals(origin.getInstant(attrName))) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, UUID value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value == null) {
            return setNull(attrName);
        }
        if (!value.equals(origin.getUuid(attrName))) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    @Override
    public KObject set(String attrName, byte[] value)
            throws AttributeNotFoundException, ValueConvertException {
        if (value == null) {
            return setNull(attrName);
        }
        // Arrays.equals compares contents, so a new array holding the same bytes as the origin's
        // clears the entry.
        if (!Arrays.equals(value, this.origin.getBytes(attrName))) {
            super.set(attrName, value);
        } else {
            modCount++;
            map.remove(attrName);
        }
        return this;
    }

    // Drops local changes that now match the origin after it was modified.
    private void checkOrigin() {
        if (originModCount != origin.modCount) {
            // Keys are copied first because entries are removed from map during the loop.
            Set<String> keys = new HashSet<String>(map.keySet());
            keys.stream().forEach((e) -> {
                KObject v1 = origin.map.get(e);
                KObject v2 = map.get(e);
                // Only entries whose non-null origin value equals the local one are dropped.
                // Example: local name B over origin A; once the origin itself becomes B, the entry
                // goes and isDirty reports false.
                if (v1 != null && v1.equals(v2)) {
                    map.remove(e);
                }
            });
        }
    }

    @Override
    public boolean isDirty() {
        checkOrigin();
        // Dirty means at least one local entry survived pruning.
        return !map.isEmpty();
    }

    @Override
    public Set<Map.Entry<String, KObject>> changedEntrySet() {
        checkOrigin();
        // Calls the parent's entrySet directly, bypassing the merged override above.
        return super.entrySet();
    }

    @Override
    public Map<String, KObject> changedMap() {
        checkOrigin();
        // Like changedEntrySet, this uses the parent's toMap rather than the merged one below.
        return super.toMap();
    }

    @Override
    public KObject applyToOrigin() {
        checkOrigin();
        // The loop reads a snapshot of the pruned changes.
        Map<String, KObject> changes = new HashMap<String, KObject>(map);
        for (Map.Entry<String, KObject> entry : changes.entrySet()) {
            String attrName = entry.getKey();
            KObject value = entry.getValue();
            origin.set(attrName, value);
        }
        // After the writes the copy has no changes, so isDirty returns false until the next set.
        map.clear();
        // Resyncing after the writes stops any modCount change they caused from triggering pruning
        // in a later checkOrigin.
        originModCount = origin.modCount;
        return origin;
    }

    @Override
    public Map<String, KObject> toMap() {
        // Origin values go in first and local ones overwrite them, so changes win; the result is a
        // new map tied to neither.
        Map<String, KObject> m = new HashMap<String, KObject>(origin.map);
        m.putAll(map);
        return m;
    }

    @Override
    public KernelMapCopy clone() {
        // The clone shares the origin and copies the local changes, but reads originModCount
        // fresh, so its later checkOrigin calls react only to origin edits made after cloning.
        KernelMapCopy another = new KernelMapCopy(origin);
        another.map.putAll(map);
        return another;
    }
}
