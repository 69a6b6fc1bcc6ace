/*
 * Unified object type that joins the value, map, array, set and enum-value contracts in one
 * interface. A single reference can therefore be read as a scalar, looked up by name or indexed by
 * position. Most redeclarations narrow an inherited return type to KObject, so chained set, add
 * and mapTo calls keep the full interface instead of falling back to KMap or another parent.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.common.ValueConvertException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Date;
import java.util.UUID;

public interface KObject extends KValue, KMap, KArray, KSet, KEnumValue {

    /**
     * getType is declared by both KValue and KMap. Redeclaring it, getObject and the unkeyed set
     * forms here leaves one abstract method for each signature.
     */
    @Override
    public KClass getType();

    @Override
    public Object getObject();

    @Override
    public void set(Object object);

    @Override
    public void set(Object valueSource, ObjectParser parser) throws AttributeNotFoundException;

    /**
     * Keyed setters return KObject, so a chain such as set(a, 1).set(b, 2) keeps access to the
     * array and value methods as well.
     */
    @Override
    public KObject setNull(String key) throws AttributeNotFoundException;

    @Override
    public KObject set(String key, Object value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, Object value, ObjectParser parser)
            throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, boolean value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, char value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, byte value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, short value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, int value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, long value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, float value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, double value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, BigInteger value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, BigDecimal value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, String value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, Date value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, Instant value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, LocalDate value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, LocalTime value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, LocalDateTime value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, UUID value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject set(String key, byte[] value) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public KObject mapTo(KClass type) throws ValueConvertException;

    /**
     * The positional array operations also return KObject, so an element edit can be chained with
     * keyed map calls.
     */
    @Override
    public KObject subArray(int fromIndex, int toIndex);

    @Override
    public KObject addNull();

    @Override
    public KObject add(Object value);

    @Override
    public KObject addNull(int position);

    @Override
    public KObject add(int position, Object value);

    @Override
    public KObject setNull(int position);

    @Override
    public KObject set(int position, Object value);

    /**
     * A copy is typed as KObjectCopy, which is both a KObject and a KMapCopy, so it keeps change
     * tracking together with the full interface.
     */
    @Override
    public KObjectCopy createCopy();

    /**
     * Narrowing to KObject satisfies the differing clone return types of KMap, KValue and KSet at
     * once, because KObject is a subtype of each.
     */
    @Override
    public KObject clone();
    
}
