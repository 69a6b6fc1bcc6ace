/*
 * Datetime value type that turns input into a temporal wrapper chosen by its runtime class. Known
 * JDK date and time classes map straight to a wrapper. Anything else is tried as an Instant, then
 * as a Date, through Convert.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.support.DateValue;
import com.evdelin.bcp.type.support.InstantValue;
import com.evdelin.bcp.type.support.LocalDateTimeValue;
import com.evdelin.bcp.type.support.SqlTimestampValue;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;

public class DateTimeTypeImpl extends AbstractValueType implements DateTimeType {
	public static final DateTimeType SINGLETON = new DateTimeTypeImpl();
	
	protected DateTimeTypeImpl() {
		super("bcp.type.datetime");
	}

	@Override
	public String getSimpleName() {
		return "datetime";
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
		
		// A non-null KObject is unwrapped so the class checks below see the underlying value.
		if(value instanceof KObject) {
			KObject v = (KObject)value;
			if(v.isNull()) {
				return NULL;
			}
			value = v.getObject();
		}
		
		// java.sql.Date, Time and Timestamp are checked before java.util.Date because all three
		// subclass it. Date and Time are copied into a plain java.util.Date through their epoch
		// milliseconds.
		if(value instanceof Date) {
			return new DateValue(new java.util.Date(((Date) value).getTime()));
		}
		if(value instanceof Time) {
			return new DateValue(new java.util.Date(((Time) value).getTime()));
		}
		if(value instanceof Timestamp) {
			return new SqlTimestampValue(value);
		}
		
		if(value instanceof java.util.Date) {
			return new DateValue(value);
		}
		if(value instanceof Instant) {
			return new InstantValue(value);
		}
		
		if(value instanceof LocalDateTime) {
			return new LocalDateTimeValue(value);
		}
		
		// Other input tries Convert.toInstant first, then Convert.toDate. If both fail, the first
		// exception is rethrown, and it is wrapped in RuntimeException only when it is checked.
		try {
			return new InstantValue(Convert.toInstant(value));
		} catch (Exception e1) {
			try {
				return new DateValue(Convert.toDate(value));
			} catch (Exception e) {
				if(e1 instanceof RuntimeException) {
					throw (RuntimeException)e1;
				}
				throw new RuntimeException(e1);
			}
		}
		

	}
	@Override
	public <TInput, TOutput> TOutput detect(TypeDetector<TInput, TOutput> detector, TInput input) {
		return detector.inDateTime(this, input);
	}
	
}
