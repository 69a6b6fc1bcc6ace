/*
 * String value type: newInstance maps null, a null KObject or an empty String to NULL and wraps
 * anything else in StringValue, and detect dispatches to the detector's string branch.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.StringType;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.support.StringValue;

public class StringTypeImpl extends AbstractValueType implements StringType {
	public static final StringType SINGLETON = new StringTypeImpl();

	protected StringTypeImpl() {
		super("bcp.type.string");
	}

	@Override
	public String getSimpleName() {
		return "string";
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
		
		if(value instanceof String) {
			String s = (String)value;
			if(s.isEmpty()) {
				return NULL;
			}
		}
		
		// A non-null KObject reaches StringValue as is, not unwrapped, and whitespace-only strings
		// are kept.
		return new StringValue(value);
	}
	
	@Override
	public <TInput, TOutput> TOutput detect(final TypeDetector<TInput, TOutput> detector, final TInput input) {
		return detector.inString(this, input);
	}

}
