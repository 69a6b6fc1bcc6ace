/*
 * Keyed view of a typed object. Attribute values are read by String key through the ReadableMap
 * accessors and written through setters that return the map type, so calls can be chained. Every
 * keyed accessor and setter declares AttributeNotFoundException. Conversions between stored values
 * and Java types declare ValueConvertException. The map can be checked for one key, as a whole, or
 * with validateAll, and it can be duplicated either as a KMapCopy through createCopy or as a plain
 * KMap through clone.
 */
package com.evdelin.bcp.type;

import com.evdelin.amino.common.ReadableMap;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.constraint.CompositeConstraintException;
import com.evdelin.bcp.type.constraint.ConstraintException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface KMap extends KObjectBase, ReadableMap {

    public KClass getType();

    /**
     * Entries pair each key with its value already wrapped as a KObject, while the typed getters
     * below return plain Java types.
     */
    public Set<Map.Entry<String, KObject>> entrySet();

    public Collection<? extends KObject> values();

    /**
     * Unlike get, this declares no AttributeNotFoundException, so a caller that only probes a key
     * needs no handler for it.
     */
    public KObject find(String key);

    public KObject get(String key) throws AttributeNotFoundException;

    /**
     * Declares the same lookup exception as get, so a null result and a failed lookup are separate
     * outcomes for the caller.
     */
    public boolean isNull(String key) throws AttributeNotFoundException;

    /**
     * The ReadableMap accessors are redeclared here with AttributeNotFoundException in their
     * throws clauses. Each typed getter also declares ValueConvertException for a stored value
     * that cannot become the requested Java type.
     */
    @Override
    public Object getObject(String key) throws AttributeNotFoundException;

    @Override
    public boolean getBoolean(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public char getChar(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public byte getByte(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public short getShort(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public int getInt(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public long getLong(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public BigInteger getBigInteger(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public float getFloat(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public double getDouble(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public BigDecimal getBigDecimal(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public byte[] getBytes(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public String getString(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public Date getDate(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public Instant getInstant(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public LocalDate getLocalDate(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public LocalTime getLocalTime(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public LocalDateTime getLocalDateTime(String key) throws AttributeNotFoundException, ValueConvertException;

    @Override
    public UUID getUuid(String key) throws AttributeNotFoundException, ValueConvertException;

    /**
     * Generic form of the typed getters, where a Class token chooses the target type.
     */
    @Override
    public <T> T getValue(String key, Class<T> type) throws AttributeNotFoundException, ValueConvertException;

    /**
     * Converts the whole map rather than one key, so it declares only ValueConvertException.
     */
    @Override
    public <T> T toObject(Class<T> type) throws ValueConvertException;

    public void clear();

    /**
     * Keyed setters return a KMap, which lets calls be chained. KObject narrows this return type
     * further.
     */
    public KMap setNull(String key) throws AttributeNotFoundException;

    public KMap set(String key, Object value) throws AttributeNotFoundException, ValueConvertException;

    /**
     * Same as set(key, value), except that an explicit ObjectParser is passed along for the
     * conversion.
     */
    public KMap set(String key, Object value, ObjectParser parser)
            throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, boolean value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, char value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, byte value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, short value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, int value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, long value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, float value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, double value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, BigInteger value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, BigDecimal value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, String value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, Date value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, Instant value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, LocalDate value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, LocalTime value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, LocalDateTime value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, UUID value) throws AttributeNotFoundException, ValueConvertException;

    public KMap set(String key, byte[] value) throws AttributeNotFoundException, ValueConvertException;

    /**
     * The unkeyed setters take a whole value source rather than one attribute and return void.
     * Only the parser form declares AttributeNotFoundException.
     */
    public void set(Object value);

    public void set(Object valueSource, ObjectParser parser) throws AttributeNotFoundException;

    /**
     * ValueConvertException is the declared failure when this map cannot be converted to the
     * target KClass.
     */
    public KMap mapTo(KClass type) throws ValueConvertException;

    /**
     * toMap keeps the values as KObject. toValueMap returns plain objects and lists
     * UnsupportedOperationException as a possible outcome.
     */
    public Map<String, KObject> toMap();

    public Map<String, Object> toValueMap() throws UnsupportedOperationException;

    /**
     * validate(key) and validate() declare a single ConstraintException, while validateAll
     * declares CompositeConstraintException instead.
     */
    public void validate(String key) throws ConstraintException;

    public void validate() throws ConstraintException;

    public void validateAll() throws CompositeConstraintException;

    /**
     * createCopy returns the change-tracking KMapCopy, while clone returns a plain KMap.
     */
    public KMapCopy createCopy();

    public KMap clone();
        
}
