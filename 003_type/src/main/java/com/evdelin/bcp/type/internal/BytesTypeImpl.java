/*
 * Binary value type. It maps null, or a KObject that is null, to NULL and wraps other input in a
 * BytesValue after Convert.toBytes. Detector dispatch goes to the bytes handler.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.BytesType;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.support.BytesValue;

/**
 * Represent a binary content
 */
public class BytesTypeImpl extends AbstractValueType implements BytesType {
	public static final BytesType SINGLETON = new BytesTypeImpl();
	protected BytesTypeImpl() {
		super("bcp.type.bytes");
	}

	@Override
	public String getSimpleName() {
		return "bytes";
	}

	@Override
	public KObject newInstance(Object value) {
		if(value == null) {
			return NULL;
		}
		
		if(value instanceof KObject) {
			KObject v = (KObject)value;
			if(v.isNull()) {
				return NULL;
			}
		}
		
		return new BytesValue(Convert.toBytes(value));
	}
	
	@Override
	public KObject newInstance(byte[] value) {
		// A raw byte array skips Convert and is wrapped directly; a null array gives NULL.
		return value==null? NULL : new BytesValue(value);
	}

	@Override
	public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
		return detector.inBytes(this, input);
	}
	
	

}
