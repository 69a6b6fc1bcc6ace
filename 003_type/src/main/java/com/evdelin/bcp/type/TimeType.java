/*
 * Time-of-day type bounded to the milliseconds of one day, MIN_MILLI 0 to MAX_MILLI 86,399,999
 * (24×3,600,000 − 1). For example, 13:30 is 13×3,600,000 + 30×60,000 = 48,600,000.
 */
package com.evdelin.bcp.type;

public interface TimeType extends KClass {
	public final static String SIMPLE_NAME = "time";
	public final static String NAME = TYPE_PACKAGE_PREFIX + SIMPLE_NAME;
	public final static long MIN_MILLI = 0;
	public final static long MAX_MILLI = 86400000 - 1;
	public final static long MILLIS_PER_SECOND = 1000;
	public final static long MILLIS_PER_MINUTE = 60*MILLIS_PER_SECOND;
	public final static long MILLIS_PER_HOUR = 60*MILLIS_PER_MINUTE;

	@Override
	KObject newInstance();
	@Override
	KObject newInstance(Object value, ObjectParser parser);
	@Override
	KObject newInstance(Object value);
}
