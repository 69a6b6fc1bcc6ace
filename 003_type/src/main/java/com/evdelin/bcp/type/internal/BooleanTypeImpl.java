/*
 * Boolean value type. newInstance maps null, or a KObject that is null, to NULL and turns anything
 * else into a BooleanValue through Convert.toBoolean. Detector dispatch goes to the boolean
 * handler.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.BooleanType;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.support.BooleanValue;

public class BooleanTypeImpl extends AbstractValueType implements BooleanType {
	public static final BooleanType SINGLETON = new BooleanTypeImpl();
	
	protected BooleanTypeImpl() {
		super("bcp.type.boolean");
	}

	@Override
	public String getSimpleName() {
		return "boolean";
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

		
		// A non-null KObject reaches Convert as the wrapper itself, because it is not unwrapped
		// here.
		return BooleanValue.of(Convert.toBoolean(value));
	}
	
	@Override
	public KObject newInstance(boolean value) {
		
		return BooleanValue.of(value);
	}

	@Override
	public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
		return detector.inBoolean(this, input);
	}
	
	

}
