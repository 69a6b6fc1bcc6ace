/*
 * Holds a value of the bytes type as a java.sql.Blob. A Blob input is kept as is, and any other
 * input is converted to bytes and wrapped in a SerialBlob. Equality compares the byte contents of
 * the two values.
 */
package com.evdelin.bcp.type.support;

import com.evdelin.amino.common.Convert;
import com.evdelin.amino.common.ValueConvertException;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.internal.BytesTypeImpl;

import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;

import javax.sql.rowset.serial.SerialBlob;

public class BlobValue extends AbstractObjectValue {
	
	public BlobValue() {
		super(BytesTypeImpl.SINGLETON);		
	}
	
	public BlobValue(Object value) {
		super(BytesTypeImpl.SINGLETON, value);		
	}

	@Override
	protected boolean checkType(KClass type) {
		// Accepts only the BytesTypeImpl class itself, not every BytesType.
		if(type instanceof BytesTypeImpl) return true;		
		return false;
	}

	@Override
	protected void internalSet(Object value) throws ValueConvertException {
		if(value == null) {
			setNull();
			return;
		}
		if(value instanceof Blob) {
			// The given Blob is stored by reference.
			this.value = (Blob) value;
		}
		else {
			try {
				// The SerialBlob constructor declares SQLException, which is rethrown as a
				// ValueConvertException that keeps the cause.
				this.value = new SerialBlob(Convert.toBytes(value));
			} catch (SQLException e) {
				throw new ValueConvertException("Cannot convert value["+value+"] to Blob: "+e.getMessage(), e);
			}
		}		
	}

	@Override
	protected boolean valueEquals(Object value, Object another) {
		// Both sides are reduced to byte arrays, so two distinct Blob objects with the same bytes
		// count as equal.
		byte[] val = Convert.toBytes((Blob) value);
		if(Arrays.equals(val, Convert.toBytes(another)))return true;		
		return false;		
	}
	
	@Override
	public BlobValue clone() {		
		return (BlobValue) super.clone();
	}

}
