/*
 * UUID value type: newInstance turns null or a null KObject into NULL and otherwise stores
 * Convert.toUUID of the value in a UuidValue, and detect uses the detector's uuid branch.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.UuidType;
import com.evdelin.bcp.type.support.UuidValue;

public class UuidTypeImpl extends AbstractValueType implements UuidType {
	public static final UuidType SINGLETON = new UuidTypeImpl();
	
	protected UuidTypeImpl() {
		super("bcp.type.uuid");
	}
	
	@Override
	public String getSimpleName() {
		return "uuid";
	}

	@Override
	public KObject newInstance(final Object value) {
		if(value == null) {
			return NULL;
		}
		
		if(value instanceof KObject) {
			KObject v = (KObject)value;
			if(v.isNull()) {
				return NULL;
			}
		}
		
		// A non-null KObject goes to Convert.toUUID without unwrapping, and conversion errors
		// propagate to the caller.
		return new UuidValue(Convert.toUUID(value));
	}
	
	@Override
	public <TInput, TOutput> TOutput detect(final TypeDetector<TInput, TOutput> detector, final TInput input) {
		return detector.inUuid(this, input);
	}

}
