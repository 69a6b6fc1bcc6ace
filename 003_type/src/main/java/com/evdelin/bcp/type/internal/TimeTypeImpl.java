/*
 * Time-of-day value type: newInstance unwraps KObject input and picks a SqlTimeValue or
 * LocalTimeValue wrapper by the value's Java type, falling back to conversion. The type is
 * temporal, and it accepts assignment from itself, any DateTimeType and the null type.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TimeType;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.support.LocalTimeValue;
import com.evdelin.bcp.type.support.SqlTimeValue;

import java.sql.Time;
import java.time.LocalTime;
import java.util.Date;

public class TimeTypeImpl extends AbstractValueType implements TimeType {
	public static final TimeType SINGLETON = new TimeTypeImpl();
	
	protected TimeTypeImpl() {
		super("bcp.type.time");
	}
	
	@Override
	public String getSimpleName() {
		return "time";
	}
	
	@Override
	public boolean isTemporal() {
		return true;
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
			// Later checks see the wrapped Java object, not the KObject.
			value = v.getObject();
		}
		
		if(value instanceof Time) {
			return new SqlTimeValue(value);
		}
		if(value instanceof Date) {
			return new SqlTimeValue(value);
		}
		if(value instanceof LocalTime) {
			return new LocalTimeValue(value);
		}
		
		// Other inputs are converted to LocalTime first, then to java.sql.Time. When both fail,
		// the LocalTime error is the one raised, wrapped in RuntimeException only if it is
		// checked, and the second error is dropped.
		try {
			return new LocalTimeValue(Convert.toLocalTime(value));
		} catch(Exception ex) {
			try {
				return new SqlTimeValue(Convert.toSqlTime(value));
			} catch(Exception e) {
				if(ex instanceof RuntimeException) {
					throw (RuntimeException)ex;
				}
				throw new RuntimeException(ex);
			}
		}
	}
	
	@Override
	public <TInput, TOutput> TOutput detect(final TypeDetector<TInput, TOutput> detector, final TInput input) {
		return detector.inTime(this, input);
	}

	@Override
	public boolean isAssignableFrom(KClass type) {
		if(type == null) {
			throw new NullPointerException("Argument 'type' is null.");
		}
		
		if(this.equals(type) || type instanceof DateTimeType || type.isNull()) {
			return true;
		}
		return false;
	}
}
