/*
 * Date value type that wraps SQL and util dates as SqlDateValue and LocalDate as LocalDateValue.
 * Any other input goes through Convert. It accepts assignment from itself, any DateTimeType and
 * the null type.
 */
package com.evdelin.bcp.type.internal;

import com.evdelin.amino.common.Convert;
import com.evdelin.bcp.type.DateTimeType;
import com.evdelin.bcp.type.DateType;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.bcp.type.TypeDetector;
import com.evdelin.bcp.type.support.LocalDateValue;
import com.evdelin.bcp.type.support.SqlDateValue;

import java.sql.Date;
import java.time.LocalDate;

public class DateTypeImpl extends AbstractValueType implements DateType {
	public static final DateType SINGLETON = new DateTypeImpl();
	
	protected DateTypeImpl() {
		super("bcp.type.date");
	}

	@Override
	public String getSimpleName() {
		return "date";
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
			// Unwraps a non-null KObject so the class checks below see the underlying value.
			value = v.getObject();
		}

		// java.sql.Date and any other java.util.Date both become SqlDateValue, so the order of
		// these two checks does not change the result.
		if(value instanceof Date) {
			return new SqlDateValue(value);
		}
		
		if(value instanceof java.util.Date) {
			return new SqlDateValue(value);
		}
		
		if(value instanceof LocalDate) {
			return new LocalDateValue(value);
		}
		
		// Fallback tries Convert.toLocalDate, then Convert.toSqlDate. If both fail, the first
		// exception is rethrown, and it is wrapped only when it is checked.
		try {
			return new LocalDateValue(Convert.toLocalDate(value));
		} catch (Exception e1) {
			try {
				return new SqlDateValue(Convert.toSqlDate(value));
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
		return detector.inDate(this, input);
	}
	
	@Override
	public boolean isAssignableFrom(KClass type) {
	      if(type==null) {
	    	  throw new NullPointerException("Argument 'type' is null.");
	      }
	      if(this.equals(type)) {
	    	  return true;
	      }
	      // Any DateTimeType is accepted here, so a datetime value may be assigned where a date
	      // type is expected.
	      if(type instanceof DateTimeType) {
	    	  return true;
	      }
	      if(type.isNull()) {
	    	  return true;
	      }
	      
	      return false;
	}
}
